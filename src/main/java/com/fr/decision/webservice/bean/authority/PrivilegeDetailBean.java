/*
 * Value pair of a privilege type and a privilege value, both ints, with equality and hash code
 * taken from the pair alone. The extra attribute map inherited from BaseBean plays no part, so two
 * beans with equal pairs but different extras count as equal, which lets them be matched or
 * deduplicated in collections.
 */
package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.general.ComparatorUtils;
import com.fr.stable.AssistUtils;

/**
 * @className PrivilegeDetailBean
 **/
public class PrivilegeDetailBean extends BaseBean {
    private static final long serialVersionUID = 4376065732787605887L;

    private int privilegeType;

    private int privilegeValue;

    /**
     * No-argument form for frameworks such as Jackson that build the bean and then call setters;
     * both fields start at 0.
     */
    public PrivilegeDetailBean() {
    }

    public PrivilegeDetailBean(int privilegeType, int privilegeValue) {
        this.privilegeType = privilegeType;
        this.privilegeValue = privilegeValue;
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
    }

    public int getPrivilegeValue() {
        return privilegeValue;
    }

    public void setPrivilegeValue(int privilegeValue) {
        this.privilegeValue = privilegeValue;
    }

    @Override
    public boolean equals(Object obj) {
        // Both ints must match in place: (1, 2) equals (1, 2) but not (2, 1).
        return obj instanceof PrivilegeDetailBean
                && ComparatorUtils.equals(privilegeType, ((PrivilegeDetailBean) obj).privilegeType)
                && ComparatorUtils.equals(privilegeValue, ((PrivilegeDetailBean) obj).privilegeValue);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal beans hash alike.
        return AssistUtils.hashCode(privilegeType, privilegeValue);
    }
}
