/*
 * An immutable value that pairs a role id with its RoleType and is used as a map key, as in
 * RoleEntryCollector. equals and hashCode both use the two fields, so one id under two role types
 * makes two distinct keys.
 */
package com.fr.decision.authority.entry;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.stable.AssistUtils;

/**
 * 一个角色: 角色id与角色类型
 */
public class RoleEntry {

    private final String roleId;
    private final RoleType roleType;

    public RoleEntry(String roleId, RoleType roleType) {
        this.roleId = roleId;
        this.roleType = roleType;
    }

    public String getRoleId() {
        return roleId;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    @Override
    public boolean equals(Object obj) {
        // roleId is compared through AssistUtils.equals, and roleType is compared by reference
        // with ==.
        return obj instanceof RoleEntry && AssistUtils.equals(roleId, ((RoleEntry) obj).roleId)
                && roleType == ((RoleEntry) obj).roleType;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(roleId, roleType);
    }

    @Override
    public String toString() {
        return "RoleEntry{roleId='" + roleId + "', roleType=" + roleType + '}';
    }
}
