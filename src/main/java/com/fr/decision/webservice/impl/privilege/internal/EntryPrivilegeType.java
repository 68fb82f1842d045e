/*
 * Describes the internal privilege keyed entry. Its accepted entity types are not fixed here; they
 * are fetched from the role-type privilege factory on each call, so they follow whatever entry
 * types that factory reports.
 */
package com.fr.decision.webservice.impl.privilege.internal;

import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;

public class EntryPrivilegeType implements InternalPrivilegeType {
    @Override
    public String internalType() {
        return "entry";
    }

    @Override
    public Integer[] acceptEntityTypes() {
        return RoleTypePrivilegeProcessFactory.getAllEntryEntityTypes();
    }

    @Override
    public String internalPrivilegeLocaleKey() {
        return "Dec-Authority_Entry";
    }

}
