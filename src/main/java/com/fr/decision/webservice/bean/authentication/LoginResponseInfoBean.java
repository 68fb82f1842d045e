/*
 * Collects what a successful login returns: login name, display name, access token, a url and a
 * validity value. Each is set one by one through setters, with no checks.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 登录成功的响应：用户名、登录令牌、登录后跳转的地址和令牌有效期
 */
public class LoginResponseInfoBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String username;
    private String displayName;
    /**
     * Has a public getter, so getter-based JSON serialization of this bean includes the token.
     */
    private String accessToken;
    private String url;
    /**
     * Reads 0 when never set, since it is a primitive int.
     */
    private int validity;

    public LoginResponseInfoBean() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }
}
