/*
 * Holds a type and a list of role ids. The constructor and setRoleIds keep the caller's list
 * object, and getRoleIds returns that same object, so changes made to it show through.
 */
package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 权限复用的来源或目标：角色类型（权限处理器的类型）和该类型的角色id
 */
public class ReuseSourceBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String type;
    private List<String> roleIds;

    /**
     * The no-argument constructor leaves both fields null.
     */
    public ReuseSourceBean() {
    }

    public ReuseSourceBean(String type, List<String> roleIds) {
        this.type = type;
        this.roleIds = roleIds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<String> roleIds) {
        this.roleIds = roleIds;
    }
}
