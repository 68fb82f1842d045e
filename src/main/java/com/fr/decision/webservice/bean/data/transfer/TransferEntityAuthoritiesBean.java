/*
 * Groups one privilege detail with three lists of carrier beans, stored under the names deposts,
 * roles and users. No defaults are set. Each list stays null until its setter runs, and the
 * single-argument constructor fills in only the detail. The getters return the stored lists
 * directly.
 */
package com.fr.decision.webservice.bean.data.transfer;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

public class TransferEntityAuthoritiesBean extends BaseBean{
    private static final long serialVersionUID = 5865205384007207261L;

    private TransferEntityAuthorityDetailBean privilegeDetail;

    private List<TransferEntityAuthorityCarrierBean> deposts;

    private List<TransferEntityAuthorityCarrierBean> roles;

    private List<TransferEntityAuthorityCarrierBean> users;

    /**
     * Leaves the detail and all three lists null.
     */
    public TransferEntityAuthoritiesBean() {

    }

    /**
     * Sets only the detail; deposts, roles and users stay null until their setters are called.
     */
    public TransferEntityAuthoritiesBean(TransferEntityAuthorityDetailBean privilegeDetail) {
        this.privilegeDetail = privilegeDetail;
    }

    public TransferEntityAuthorityDetailBean getPrivilegeDetail() {
        return privilegeDetail;
    }

    public void setPrivilegeDetail(TransferEntityAuthorityDetailBean privilegeDetail) {
        this.privilegeDetail = privilegeDetail;
    }

    /**
     * Can return null, because no constructor or initializer creates this list.
     */
    public List<TransferEntityAuthorityCarrierBean> getDeposts() {
        return deposts;
    }

    public void setDeposts(List<TransferEntityAuthorityCarrierBean> deposts) {
        this.deposts = deposts;
    }

    public List<TransferEntityAuthorityCarrierBean> getRoles() {
        return roles;
    }

    public void setRoles(List<TransferEntityAuthorityCarrierBean> roles) {
        this.roles = roles;
    }

    public List<TransferEntityAuthorityCarrierBean> getUsers() {
        return users;
    }

    public void setUsers(List<TransferEntityAuthorityCarrierBean> users) {
        this.users = users;
    }
}
