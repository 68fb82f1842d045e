/*
 * Holds the identity behind one login token: user id, login name, display name, the token and the
 * terminal, each a string set on its own through setters. No method relates the token to the user
 * fields, so keeping them consistent falls to the code that fills the bean.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 已登录的客户端：登录令牌所代表的用户与终端
 */
public class LoginClientBean extends BaseBean {

    /**
     * Fixed serialization version of this bean.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String username;
    private String displayName;
    private String token;
    private String terminal;

    public LoginClientBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
