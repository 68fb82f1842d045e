/*
 * Holds login policy switches: single login with its mode code, showing last login details,
 * forgotten-password support, SMS and email reminders, and SMS or email verification after a
 * password change. All switches start false, and the mode starts at SingleLoginMode.NONE's integer
 * code.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.webservice.bean.BaseBean;

public class LoginConfigBean extends BaseBean {
    private static final long serialVersionUID = 563274130217333250L;
    private boolean singleLogin = false;
    /**
     * Kept as an int taken from SingleLoginMode rather than the enum itself, and the setter
     * accepts any int without checking it. The singleLogin flag and this mode are set separately,
     * and neither setter changes the other.
     */
    private int singleLoginMode = SingleLoginMode.NONE.toInteger();
    private boolean showLastLoginedInfo = false;
    private boolean supportForgetPwd = false;
    /**
     * Reminder and verification switches come in SMS and email pairs, each set on its own, so
     * enabling one channel leaves the other unchanged.
     */
    private boolean smsRemind = false;
    private boolean emailRemind = false;
    private boolean smsVerificationAfterChangePassword = false;
    private boolean emailVerificationAfterChangePassword = false;

    public boolean isShowLastLoginedInfo() {
        return showLastLoginedInfo;
    }

    public void setShowLastLoginedInfo(boolean isShowLastLoginedInfo) {
        this.showLastLoginedInfo = isShowLastLoginedInfo;
    }

    public boolean isSingleLogin() {
        return singleLogin;
    }

    public void setSingleLogin(boolean isSingleLogin) {
        this.singleLogin = isSingleLogin;
    }

    public boolean isSupportForgetPwd() {
        return supportForgetPwd;
    }

    public void setSupportForgetPwd(boolean isSupportForgetPwd) {
        this.supportForgetPwd = isSupportForgetPwd;
    }

    public int getSingleLoginMode() {
        return singleLoginMode;
    }

    public void setSingleLoginMode(int singleLoginMode) {
        this.singleLoginMode = singleLoginMode;
    }

    public boolean isSmsRemind() {
        return smsRemind;
    }

    public void setSmsRemind(boolean isSmsRemind) {
        this.smsRemind = isSmsRemind;
    }

    public boolean isEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(boolean isEmailRemind) {
        this.emailRemind = isEmailRemind;
    }

	public boolean isSmsVerificationAfterChangePassword() {
		return smsVerificationAfterChangePassword;
	}

	public void setSmsVerificationAfterChangePassword(boolean smsVerificationAfterChangePassword) {
		this.smsVerificationAfterChangePassword = smsVerificationAfterChangePassword;
	}

	public boolean isEmailVerificationAfterChangePassword() {
		return emailVerificationAfterChangePassword;
	}

	public void setEmailVerificationAfterChangePassword(boolean emailVerificationAfterChangePassword) {
		this.emailVerificationAfterChangePassword = emailVerificationAfterChangePassword;
	}
}
