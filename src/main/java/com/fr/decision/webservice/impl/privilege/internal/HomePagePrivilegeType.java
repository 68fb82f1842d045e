/*
 * Describes the internal privilege keyed homepage. It accepts two entity kinds, homepage records
 * and directory records, so it can be granted on either kind of record.
 */
package com.fr.decision.webservice.impl.privilege.internal;

import com.fr.decision.authority.base.constant.ExpandRecordType;

public class HomePagePrivilegeType implements InternalPrivilegeType {
    @Override
    public String internalType() {
        return "homepage";
    }

    @Override
    public Integer[] acceptEntityTypes() {
        return new Integer[]{ExpandRecordType.HOMEPAGE_TYPE, ExpandRecordType.DIRECTORY_TYPE};
    }

    @Override
    public String internalPrivilegeLocaleKey() {
        return "Dec-Manage_Homepages";
    }

}
