/*
 * Holds store login details: a username, a login tag string and an integer uuid. The uuid is a
 * primitive int, so it reads 0 until setUuid is called, while both strings start null.
 */
package com.fr.decision.webservice.bean.plugin.store;

public class StoreLoginInfoBean {
    private String username;
    private String loginTag;
    private int uuid;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoginTag() {
        return loginTag;
    }

    public void setLoginTag(String loginTag) {
        this.loginTag = loginTag;
    }

    public int getUuid() {
        return uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }
}
