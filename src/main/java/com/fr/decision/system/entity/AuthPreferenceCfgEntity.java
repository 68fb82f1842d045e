/*
 * Maps one row of the fine_auth_preference table, holding a user id, an int authType and a long
 * visibility value, with the id inherited from BaseEntity. createBean copies the row, including
 * its id, into an AuthPreferenceCfg bean for use outside the data layer.
 */
package com.fr.decision.system.entity;

import com.fr.decision.system.bean.AuthPreferenceCfg;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 用户的偏好保存
 */
@Entity
@Table(name = "fine_auth_preference")
public class AuthPreferenceCfgEntity extends BaseEntity {
    /**
     * These are column names for queries. The visibility constant is authVisibleCfg, the column
     * name, while the Java field is called authVisibleConfig.
     */
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_AUTH_TYPE = "authType";
    public static final String COLUMN_AUTH_VISIBLE_CFG = "authVisibleCfg";

    @Column(name = "userId")
    private String userId;

    @Column(name = "authType")
    private int authType;

    @Column(name = "authVisibleCfg")
    private long authVisibleConfig;

    /**
     * Copies the inherited id and each mapped field into a new bean, so later changes to the bean
     * do not change this entity.
     */
    public AuthPreferenceCfg createBean() {

        AuthPreferenceCfg bean = new AuthPreferenceCfg();
        bean.setId(getId());
        bean.setUserId(userId);
        bean.setAuthType(authType);
        bean.setAuthVisibleCfg(authVisibleConfig);

        return bean;
    }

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
