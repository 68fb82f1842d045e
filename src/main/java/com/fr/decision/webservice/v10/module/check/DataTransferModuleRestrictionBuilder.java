/*
 * Handles the maintenance transference module. Its id is excluded from module queries and filtered
 * in authority management in every case, whatever the configuration or support state. In the
 * module entry, it is hidden only when VT4FR.AIOperation reports no support.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.general.ComparatorUtils;
import com.fr.license.function.VT4FR;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public class DataTransferModuleRestrictionBuilder implements ModuleRestrictionBuilder {
    public DataTransferModuleRestrictionBuilder() {
    }

    @Override
    public Restriction createRestriction() {
        return RestrictionFactory.neq("id", "decision-management-maintenance-transference");
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        return ComparatorUtils.equals(module.getId(), "decision-management-maintenance-transference");
    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return !(VT4FR.AIOperation.isSupport()) && ComparatorUtils.equals(module.getId(), "decision-management-maintenance-transference");

    }
}
