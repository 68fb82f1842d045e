/*
 * Describes where a privilege of one int type comes from: department-post names, role names, and a
 * flag for whether the user holds it directly. Both name lists start as empty ArrayLists, so they
 * read as empty rather than null unless a setter stores null. The getters hand back the live
 * lists, so a caller can add names in place without calling a setter. userSource starts false and
 * privilegeType starts at 0 unless the int constructor sets it.
 */
package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.general.ComparatorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @className PrivilegeSourceBean
 **/
public class PrivilegeSourceBean extends BaseBean {
    private static final long serialVersionUID = 4972084500721456098L;

    private int privilegeType;

    private List<String> departPostNames = new ArrayList<String>();

    private List<String> roleNames = new ArrayList<String>();

    private boolean userSource = false;

    public PrivilegeSourceBean() {
    }

    public PrivilegeSourceBean(int privilegeType) {
        this.privilegeType = privilegeType;
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
    }

    public List<String> getDepartPostNames() {
        return departPostNames;
    }

    /**
     * Stores the reference as given, so null or a list shared with the caller is kept.
     */
    public void setDepartPostNames(List<String> departPostNames) {
        this.departPostNames = departPostNames;
    }

    public List<String> getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
    }

    public boolean isUserSource() {
        return userSource;
    }

    public void setUserSource(boolean userSource) {
        this.userSource = userSource;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj)
                && obj instanceof PrivilegeSourceBean
                && ComparatorUtils.equals(privilegeType, ((PrivilegeSourceBean) obj).privilegeType);
    }
}
