/*
 * Holds login settings, each in a Conf holder with its default, and reads and writes them through
 * those holders. The single-login mode is stored as its integer code and parsed back into a
 * SingleLoginMode on each read. readXML fills only the mode, the last-login display and the
 * forgotten-password settings from a Login element, accepting both older and newer attribute
 * names. writeXML writes those same three settings as attributes.
 */
package com.fr.decision.basic;

import com.fr.config.holder.Check;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.CommonUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 登陆相关的配置
 */
public class LoginConfig extends UniqueKey implements XMLable {
    public static final String XML_TAG = "Login";

    @Check(clazz = LoginConfig.class, value = "singleLoginMode")
	private Conf<Integer> singleLoginMode = Holders.simple(SingleLoginMode.LATER_FIRST.toInteger());
    @Check(clazz = LoginConfig.class, value = "showLastLoginInfo")
	private Conf<Boolean> showLastLoginInfo = Holders.simple(false);
    @Check(clazz = LoginConfig.class, value = "supportForgetPwd")
	private Conf<Boolean> supportForgetPwd = Holders.simple(false);
	@Check(clazz = LoginConfig.class, value = "singleLogin")
    private Conf<Boolean> singleLogin = Holders.simple(false);
	@Check(clazz = LoginConfig.class, value = "smsRemind")
    private Conf<Boolean> smsRemind = Holders.simple(false);
	/**
	 * Default 3600000; readXML and writeXML never touch this value.
	 */
	private Conf<Long> loginTimeout = Holders.simple(3600000L);

    /**
	 * 获取单一登录模式
	 * @return 单一登录模式
	 * */
	public SingleLoginMode getSingleLoginMode(){
		// A stored code that matches no mode yields NONE rather than the LATER_FIRST default.
		return SingleLoginMode.parse(singleLoginMode.get());
	}

    /**
	 * 设置单一登录模式
	 * @param singleLoginMode 单一登录模式
	 * */
	public void setSingleLoginMode(SingleLoginMode singleLoginMode){
		// The assertion runs only with assertions enabled; otherwise a null mode throws
		// NullPointerException on the next line.
		assert singleLoginMode != null:"single login mode is null";
		this.singleLoginMode.set(singleLoginMode.toInteger());
	}

	/**
	 * 获取是否展示上次登录信息
	 * @return 是否展示上次登录信息
	 * */
	public boolean getShowLastLoginInfo(){
		return showLastLoginInfo.get();
	}

    /**
	 * 设置是否展示上次登录信息
	 * @param showLastLoginInfo 是否展示上次登录信息
	 * */
	public void setShowLastLoginInfo(boolean showLastLoginInfo){
		this.showLastLoginInfo.set(showLastLoginInfo);
	}

    /**
	 * 是否支持忘记密码
	 * @return 是否支持
	 * */
	public boolean isSupportForgetPwd() {
		return supportForgetPwd.get();
	}

    /**
	 * 设置是否支持忘记密码
	 * @param supportForgetPwd 是否支持
	 * */
	public void setSupportForgetPwd(boolean supportForgetPwd) {
		this.supportForgetPwd.set(supportForgetPwd);
	}

    /**
	 * 是否支持单一登录时通知
	 * @return 是否支持
	 * */
	public boolean isSingleLogin() {
		return singleLogin.get();
	}

    /**
	 * 设置是否支持单一登录时通知
	 * @param singleLogin 是否支持单一登录时通知
	 * */
	public void setSingleLogin(boolean singleLogin) {
		this.singleLogin.set(singleLogin);
	}

	/**
	 * 是否支持登录时通过短息给验证码
	 * @return 是否支持
	 * */
	public boolean isSmsRemind() {
		return smsRemind.get();
	}

    /**
	 * 设置是否支持登录时通过短息给验证码
	 * @param smsRemind 是否支持
	 * */
	public void setSmsRemind(boolean smsRemind) {
		this.smsRemind.set(smsRemind);
	}

    /**
	 * 获取登录的超时时间
	 * @return 登录超时时间
	 * */
	public long getLoginTimeout() {
		return loginTimeout.get();
	}

    /**
	 * 设置登录超时时间
	 * @param loginTimeout 超时时间
	 * */
	public void setLoginTimeout(long loginTimeout) {
		this.loginTimeout.set(loginTimeout);
	}

	@Override
	public void readXML(XMLableReader reader) {
		// Acts only when the reader is on a child node tagged Login; on any other node every
		// setting stays unchanged.
		if(reader.isChildNode() && "Login".equals(reader.getTagName())){
			String mode = reader.getAttrAsString("singleLoginMode", "");

			// Accepts the mode as a number or as an enum name: "2" gives FORMER_FIRST through the
			// numeric parse, "FORMER_FIRST" matches by name, and any other text becomes NONE.
			if(CommonUtils.isNumber(mode)){
				setSingleLoginMode(SingleLoginMode.parse(CommonUtils.string2Number(mode).intValue()));
			}else{
				setSingleLoginMode(SingleLoginMode.parse(mode));
			}

			// The older attribute wins when it is true; otherwise the newer showLastLoginInfo
			// decides, with false as its default.
			boolean showLastLoggedInInfo = reader.getAttrAsBoolean("isShowLastLoggedInInfo", false);
			if (showLastLoggedInInfo){
				setShowLastLoginInfo(true);
			}else{
				setShowLastLoginInfo(reader.getAttrAsBoolean("showLastLoginInfo", false));
			}

			// The same older-then-newer precedence is used for forgotten-password support.
			boolean support = reader.getAttrAsBoolean("isSupportForgetPwd", false);
			if(support){
				setSupportForgetPwd(true);
			}else{
				setSupportForgetPwd(reader.getAttrAsBoolean("supportForgetPwd", false));
			}
		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		// Writes the mode as its integer code, so readXML takes the numeric branch when reading it
		// back.
		writer.startTAG("Login")
			.attr("singleLoginMode", getSingleLoginMode().toInteger())
			.attr("showLastLoginInfo", getShowLastLoginInfo())
			.attr("supportForgetPwd", isSupportForgetPwd())
			.end();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
