/*
 * Describes the internal privilege keyed platformModule. It applies only to management-type
 * records, and its display name comes from its locale key.
 */
package com.fr.decision.webservice.impl.privilege.internal;

import com.fr.decision.authority.base.constant.ExpandRecordType;

public class DecisionManagePrivilegeType implements InternalPrivilegeType {
    @Override
    public String internalType() {
        return "platformModule";
    }

    @Override
    public Integer[] acceptEntityTypes() {
        return new Integer[]{ExpandRecordType.MANAGEMENT_TYPE};
    }

    @Override
    public String internalPrivilegeLocaleKey() {
        return "Dec-Authority_PlatformModule";
    }

}
