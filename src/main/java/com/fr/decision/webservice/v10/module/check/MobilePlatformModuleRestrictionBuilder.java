/*
 * Hides the mobile platform management module when VT4FR.MobileBI reports no support. In that
 * state createRestriction excludes the module's id from queries, and both filter checks return
 * true for that id alone. With support, no restriction is added and nothing is filtered.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.general.ComparatorUtils;
import com.fr.license.function.VT4FR;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public class MobilePlatformModuleRestrictionBuilder implements ModuleRestrictionBuilder {
    public MobilePlatformModuleRestrictionBuilder() {
    }

    @Override
    public Restriction createRestriction() {
        return !(VT4FR.MobileBI.isSupport()) ? RestrictionFactory.neq("id", "decision-management-mobile") : null;
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        return !(VT4FR.MobileBI.isSupport()) && ComparatorUtils.equals(module.getId(), "decision-management-mobile");
    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return !(VT4FR.MobileBI.isSupport()) && ComparatorUtils.equals(module.getId(), "decision-management-mobile");
    }


}
