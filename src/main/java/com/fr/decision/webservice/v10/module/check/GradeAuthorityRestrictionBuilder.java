/*
 * Gates grade authority on two conditions: VT4FR.MultiPrivilege support and the grade-authority
 * switch in FSConfig. With both on, createRestriction adds nothing; otherwise it returns an
 * equality restriction on id. filterInAuthorityManagement does not look at the module passed in,
 * so it reports every module as filtered whenever either condition fails.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.config.FSConfig;
import com.fr.license.function.VT4FR;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public class GradeAuthorityRestrictionBuilder implements ModuleRestrictionBuilder {
    public GradeAuthorityRestrictionBuilder() {
    }

    @Override
    public Restriction createRestriction() {
        return VT4FR.MultiPrivilege.isSupport() && FSConfig.getInstance().getAuthorizeAttr().isGradeAuthority() ? null : RestrictionFactory.eq("id", "");
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        return !(VT4FR.MultiPrivilege.isSupport()) || !(FSConfig.getInstance().getAuthorizeAttr().isGradeAuthority());
    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return false;
    }
}
