/*
 * Value object for one role a user holds, compared by both id and numeric type, so the same id
 * under two types gives two distinct roles in sets and maps.
 */
package com.fr.decision.sync;

import com.fr.general.ComparatorUtils;

/**
 * 用户所属的一个角色：角色id（部门岗位或自定义角色的id）和角色类型（RoleType的整数值）
 */
public class Role {

    private String roleId;
    private int roleType;

    public Role(String roleId, int roleType) {
        this.roleId = roleId;
        this.roleType = roleType;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleType() {
        return roleType;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Role && roleType == ((Role) obj).roleType && ComparatorUtils.equals(roleId, ((Role) obj).roleId);
    }

    @Override
    public int hashCode() {
        // Combines id and type with 31, matching equals, which compares both.
        return (roleId == null ? 0 : roleId.hashCode()) * 31 + roleType;
    }
}
