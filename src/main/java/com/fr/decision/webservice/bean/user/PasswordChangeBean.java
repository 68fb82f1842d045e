/*
 * Carries the inputs of a password change: username, old password, new password and a token, all
 * plain strings. The bean does not enforce which fields a given flow needs, so unused ones simply
 * stay null.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 修改密码的信息：按旧密码修改（用户名、旧密码、新密码），或按验证码令牌重置
 */
public class PasswordChangeBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String username;
    private String oldPassword;
    private String newPassword;
    /**
     * Null unless set. The bean holds the token as given, with no expiry or format check.
     */
    private String token;

    public PasswordChangeBean() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
