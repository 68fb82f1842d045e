/*
 * Holds one user's authority preference, made of a user id, an int authority type and a long
 * visibility setting, and turns it into the persistent entity form through createEntity.
 */
package com.fr.decision.system.bean;

import com.fr.decision.system.entity.AuthPreferenceCfgEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;

public class AuthPreferenceCfg extends BaseDataRecord implements Serializable {
    /**
     * Each constant equals the name of the matching field below.
     */
    public static final String USER_ID = "userId";
    public static final String AUTH_TYPE = "authType";
    public static final String AUTH_VISIBLE_CFG = "authVisibleCfg";
    private static final long serialVersionUID = -2987750452876667364L;

    private String userId;
    private int authType;
    private long authVisibleCfg;

    public AuthPreferenceCfg() {
    }

    /**
     * Copies the id held by the base record plus the three fields into a new entity, so unset
     * fields go over as null or 0. The visibility value goes to setAuthVisibleConfig, whose name
     * differs from this bean's.
     */
    public AuthPreferenceCfgEntity createEntity() {
        AuthPreferenceCfgEntity entity = new AuthPreferenceCfgEntity();
        entity.setId(getId());
        entity.setUserId(this.userId);
        entity.setAuthType(this.authType);
        entity.setAuthVisibleConfig(this.authVisibleCfg);
        return entity;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public long getAuthVisibleCfg() {
        return authVisibleCfg;
    }

    public void setAuthVisibleCfg(long authVisibleCfg) {
        this.authVisibleCfg = authVisibleCfg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
