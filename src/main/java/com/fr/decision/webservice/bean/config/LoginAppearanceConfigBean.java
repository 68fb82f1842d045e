/*
 * Describes the login page's appearance: a background image switch and image id, a logo image id
 * and name, a title, a redirect URL and a login type code. String fields start empty rather than
 * null, and loginType starts at the plugin page code.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

public class LoginAppearanceConfigBean extends BaseBean {
    private static final long serialVersionUID = 5983578869237944185L;
    private boolean loginImg = false;
    private String loginImgId = "";
    private String loginLogoImgId = "";
    private String loginLogoImgName = "";
    private String loginUrl = "";
    /**
     * Stored as the raw int from LoginAppearanceType. LOGIN_PLUGIN.toInteger() gives 0 and
     * LOGIN_URL gives 1, and LoginAppearanceType.parse maps any other number back to LOGIN_PLUGIN.
     */
    private int loginType = LoginAppearanceType.LOGIN_PLUGIN.toInteger();
    private String loginTitle = "";

    public boolean isLoginImg() {
        return loginImg;
    }

    public void setLoginImg(boolean isLoginImg) {
        this.loginImg = isLoginImg;
    }

    public String getLoginImgId() {
        return loginImgId;
    }

    public void setLoginImgId(String loginImgId) {
        this.loginImgId = loginImgId;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Accepts any int. Only 0 and 1 match a LoginAppearanceType constant.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLoginTitle() {
        return loginTitle;
    }

    public void setLoginTitle(String loginTitle) {
        this.loginTitle = loginTitle;
    }

    public String getLoginLogoImgId() {
        return loginLogoImgId;
    }

    public void setLoginLogoImgId(String loginLogoImgId) {
        this.loginLogoImgId = loginLogoImgId;
    }

    public String getLoginLogoImgName() {
        return loginLogoImgName;
    }

    public void setLoginLogoImgName(String loginLogoImgName) {
        this.loginLogoImgName = loginLogoImgName;
    }
}
