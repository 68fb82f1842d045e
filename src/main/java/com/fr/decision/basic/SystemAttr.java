/*
 * Holds login-page and home-page settings, each in a Conf holder keyed by name under the object's
 * namespace, with a default. Accessors read and write through the holders. The banner type is
 * stored as its int code and parsed back. A blank login title is replaced by a generated name, and
 * the home page URL is chosen by device. fillAttrToMap gathers the page settings into a caller's
 * map under fixed keys. readXML and writeXML do nothing. The private helpers read an image id from
 * XML, and write a cached attachment's bytes under its id.
 */
package com.fr.decision.basic;

import com.fr.base.FRContext;
import com.fr.cache.Attachment;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.data.cache.AttachmentCacheManager;
import com.fr.general.Inter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Map;

/**
 * 登陆页面设置
 */
public class SystemAttr extends UniqueKey implements XMLable {

	public static final String XML_TAG = "SystemAttr";

	private Conf<String> loginImageID4FS = Holders.simple("loginImageID4FS", "", getNameSpace());
	private Conf<String> bgImageID4FS = Holders.simple("bgImageID4FS", "", getNameSpace());
	private Conf<Integer> backgroundColor = Holders.simple("backgroundColor", 0, getNameSpace());
    private Conf<String> customBackgroundColor = Holders.simple("customBackgroundColor", "",getNameSpace());
	private Conf<String> logoImageID4FS = Holders.simple("logoImageID4FS", "", getNameSpace());
	private Conf<String> loginUrl4FS = Holders.simple("loginUrl4FS", "", getNameSpace());
	private Conf<String> loginTitle4FS = Holders.simple("loginTitle4FS", "", getNameSpace());
	private Conf<String> homePageURL = Holders.simple("homePageURL", "", getNameSpace());
	private Conf<String> homePageURL4Pad = Holders.simple("homePageURL4Pad", "", getNameSpace());
	private Conf<String> homePageURL4Phone = Holders.simple("homePageURL4Phone", "", getNameSpace());

	private Conf<Boolean> isLoginPageImg = Holders.simple("isLoginPageImg", false, getNameSpace());
	/**
	 * Background image is on by default, while the login-page image is off.
	 */
	private Conf<Boolean> isBackgroundImg = Holders.simple("isBackgroundImg", true, getNameSpace());
	/**
	 * Stored as the int code, with a default of 2 (IMAGE_WITH_TITLE).
	 */
	private Conf<Integer> bannerType = Holders.simple("bannerType", BannerType.IMAGE_WITH_TITLE.toInt(), getNameSpace());

	public String getLoginImageID4FS() {
		return this.loginImageID4FS.get();
	}

	public void setLoginImageID4FS(String loginImageID4FS) {
		this.loginImageID4FS.set(loginImageID4FS);
	}

	public String getBgImageID4FS() {
		return this.bgImageID4FS.get();
	}

	public void setBgImageID4FS(String bgImageID4FS) {
		this.bgImageID4FS.set(bgImageID4FS);
	}

	public int getBackgroundColor() {
		return this.backgroundColor.get();
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor.set(backgroundColor);
	}

    public String getCustomBackgroundColor() {
        return this.customBackgroundColor.get();
    }

    public void setCustomBackgroundColor(String customBackgroundColor) {
        this.customBackgroundColor.set(customBackgroundColor);
    }
	public String getLogoImageID4FS() {
		return this.logoImageID4FS.get();
	}

	public void setLogoImageID4FS(String logoImageID4FS) {
		this.logoImageID4FS.set(logoImageID4FS);
	}

	public String getLoginUrl4FS() {
		return this.loginUrl4FS.get();
	}

	public void setLoginUrl4FS(String loginUrl4FS) {
		this.loginUrl4FS.set(loginUrl4FS);
	}

	public String getLoginTitle4FS() {
		// A blank stored title, such as "" or spaces, gives the company name from FRContext
		// followed by the localized text for that key; the stored value itself is not changed.
		if (StringUtils.isBlank(loginTitle4FS.get()))
			return FRContext.getCompanyName() + Inter.getLocText("Fine-Engine_FS_Generic_Simple_Name");
		else
			return this.loginTitle4FS.get();
	}

	/**
	 * Returns the stored title as is, even when it is blank, unlike getLoginTitle4FS.
	 */
	public String getRealLoginTitle4FS(){
		return this.loginTitle4FS.get();
	}


	public void setLoginTitle4FS(String loginTitle4FS) {
		this.loginTitle4FS.set(loginTitle4FS);
	}

	public boolean isLoginPageImg() {
		return this.isLoginPageImg.get();
	}

	public void setIsLoginPageImg(boolean isLoginPageImg) {
		this.isLoginPageImg.set(isLoginPageImg);
	}

	public boolean isBackgroundImg() {
		return this.isBackgroundImg.get();
	}

	public void setIsBackgroundImg(boolean isBackgroundImg) {
		this.isBackgroundImg.set(isBackgroundImg);
	}

	public BannerType getBannerType() {
		// An unknown stored code parses to IMAGE_WITH_TITLE.
		return BannerType.parse(this.bannerType.get());
	}

	public void setBannerType(BannerType bannerType) {
		// A null banner type throws NullPointerException on toInt.
		this.bannerType.set(bannerType.toInt());
	}

	public String getHomePageURL() {
		return this.homePageURL.get();
	}

	public void setHomePageURL(String homePageURL) {
		this.homePageURL.set(homePageURL);
	}

	public String getHomePageURL4Pad() {
		return this.homePageURL4Pad.get();
	}

	public void setHomePageURL4Pad(String homePageURL4Pad) {
		this.homePageURL4Pad.set(homePageURL4Pad);
	}

	public String getHomePageURL4Phone() {
		return this.homePageURL4Phone.get();
	}
	
	public String getHomePageURL(Device device) {
	    // A null device yields an empty string rather than any of the three URLs.
	    if(device == null){
	        return "";
        }
		// Phone is checked before pad, so a device that reports both gets the phone URL; any other
		// device gets the general home page URL.
		if (device.isPhone()) {
            return getHomePageURL4Phone();
        } else if (device.isPad()){
			return getHomePageURL4Pad();
		} else {
            return getHomePageURL();
        }
	}

	public void setHomePageURL4Phone(String homePageURL4Phone) {
		this.homePageURL4Phone.set(homePageURL4Phone);
	}

    public String createBackgroundColorConfig(){
        return null;
    }

	public void fillAttrToMap(Map<String, Object> map) {
		// The company key gets the display title, with its blank-title fallback, not the raw
		// stored title.
		map.put("company", getLoginTitle4FS());
		map.put("loginImageID4FS", getLoginImageID4FS());
		map.put("backgroundImageID", getBgImageID4FS());
		map.put("isBackgroundImg", isBackgroundImg());
		map.put("backgroundColor", createBackgroundColorConfig());
		// The banner goes in as its int code, for example 3 for IMAGE_ONLY, not as the enum.
		map.put("bannerType", getBannerType().toInt());
		map.put("logoImageID4FS", getLogoImageID4FS());
	}

    @Override
    @Deprecated
	public void readXML(XMLableReader reader) {

	}

	@Override
    @Deprecated
	public void writeXML(XMLPrintWriter writer) {

	}

	private String readImage(XMLableReader reader, String tag) {
		// Returns the id attribute, or null when it is absent; the element's byte array is also
		// read from the reader.
		String id = reader.getAttrAsString("id", null);
		byte[] imageBytes = GeneralXMLTools.readByteArray(reader);
		if (StringUtils.isNotBlank(id) && imageBytes != null) {
		}
		return id;
	}

	private void writeImage(XMLPrintWriter writer, String tag, String id) {
		// The attachment is looked up before the id is checked. Nothing is written when the id is
		// empty or no cached attachment matches it; otherwise one element named by tag holds the
		// id attribute and the attachment bytes.
		Attachment attachment = AttachmentCacheManager.getAttachment(id);
		if (StringUtils.isNotEmpty(id) && attachment != null) {
			writer.startTAG(tag);
			writer.attr("id", id);
			GeneralXMLTools.writeByteArray(writer, attachment.getBytes());
			writer.end();
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
