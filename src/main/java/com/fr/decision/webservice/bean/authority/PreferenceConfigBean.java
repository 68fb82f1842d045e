/*
 * Holds one user's preference for a single feature module: the username, an int auth type and a
 * long visibility setting. The numeric fields are primitives, so values missing from incoming JSON
 * read as 0, while username stays null.
 */
package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * @className PreferenceConfigBean
 * @description 单个功能模块用户偏好设置
 *
 *
 **/
public class PreferenceConfigBean extends BaseBean {

    private static final long serialVersionUID = 5649793141944169831L;

    private String username;

    private int authType;

    private long authVisibleConfig;

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public long getAuthVisibleConfig() {
        return authVisibleConfig;
    }

    public void setAuthVisibleConfig(long authVisibleConfig) {
        this.authVisibleConfig = authVisibleConfig;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
