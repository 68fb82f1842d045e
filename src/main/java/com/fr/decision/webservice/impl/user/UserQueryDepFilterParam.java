/*
 * Mutable holder for a user-query filter by department role. It keeps the list of roles whose
 * users may be shown and a flag for whether users with no department role are also included. Both
 * values are set through the constructor, as there is no no-argument constructor.
 */
package com.fr.decision.webservice.impl.user;

import com.fr.decision.authority.data.personnel.DepRole;

import java.util.List;

/**
 * 查询用户时按部门角色过滤的参数
 */
public class UserQueryDepFilterParam {

    /**
     * 可见的用户角色
     */
    private List<DepRole> depRoleList;

    /**
     * 是否包含未分配角色的用户
     */
    private boolean containsNoDepRoleUser;

    public UserQueryDepFilterParam(List<DepRole> depRoleList, boolean containsNoDepRoleUser) {
        this.depRoleList = depRoleList;
        this.containsNoDepRoleUser = containsNoDepRoleUser;
    }

    public List<DepRole> getDepRoleList() {
        return depRoleList;
    }

    public void setDepRoleList(List<DepRole> depRoleList) {
        this.depRoleList = depRoleList;
    }

    public boolean isContainsNoDepRoleUser() {
        return containsNoDepRoleUser;
    }

    public void setContainsNoDepRoleUser(boolean containsNoDepRoleUser) {
        this.containsNoDepRoleUser = containsNoDepRoleUser;
    }
}
