/*
 * Holds one link from a user id to a role id, with a RoleType for the kind of role that roleId
 * refers to. All three fields start as null and have plain accessors and fluent methods that
 * return this.
 */
package com.fr.decision.authority.data.personnel;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.stable.db.data.BaseDataRecord;

/**
 * 用户-角色关系
 */
public class UserRoleMiddle extends BaseDataRecord {

    /**
     * These constants name the three link properties.
     */
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_ROLE_ID = "roleId";
    public static final String COLUMN_ROLE_TYPE = "roleType";

    private String userId = null;
    private String roleId = null;
    /**
     * Unlike the operation types on the personnel records, roleType has no default and stays null
     * until it is set.
     */
    private RoleType roleType = null;

    /**
     * Fluent wrapper over the inherited setId, so a link can be built as new
     * UserRoleMiddle().userId(u).roleId(r).roleType(t).
     */
    public UserRoleMiddle id(String id) {
        setId(id);
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserRoleMiddle userId(String userId) {
        setUserId(userId);
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public UserRoleMiddle roleId(String roleId) {
        setRoleId(roleId);
        return this;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public UserRoleMiddle roleType(RoleType roleType) {
        setRoleType(roleType);
        return this;
    }
}
