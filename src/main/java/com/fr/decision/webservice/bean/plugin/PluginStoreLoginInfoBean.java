/*
 * Holds login details for the plugin store: a username, a password and a uid. All are kept exactly
 * as given, and this bean does no encoding or decoding.
 */
package com.fr.decision.webservice.bean.plugin;

/**
 * 插件商店(论坛通行证)登录信息, 用户名和密码经过Base64编码
 */
public class PluginStoreLoginInfoBean {

    private String username;
    private String password;
    private String uid;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
