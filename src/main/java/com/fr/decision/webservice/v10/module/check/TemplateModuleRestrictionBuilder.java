/*
 * Governs the directory management module. Its query restriction depends only on the edit-report
 * authority switch in FSConfig and excludes the id when that switch is off. Authority management
 * hides the module when either VT4FR.FsBI support or that switch is missing. The module entry
 * hides it only when FsBI support is missing, regardless of the switch.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.config.FSConfig;
import com.fr.general.ComparatorUtils;
import com.fr.license.function.VT4FR;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public class TemplateModuleRestrictionBuilder implements ModuleRestrictionBuilder {
    public TemplateModuleRestrictionBuilder() {
    }

    @Override
    public Restriction createRestriction() {
        return !(FSConfig.getInstance().getAuthorizeAttr().isEditReportAuthority()) ? RestrictionFactory.neq("id", "decision-management-directory") : null;
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        return ComparatorUtils.equals(module.getId(), "decision-management-directory") ? !(VT4FR.FsBI.isSupport()) || !(FSConfig.getInstance().getAuthorizeAttr().isEditReportAuthority()) : false;
    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return !(VT4FR.FsBI.isSupport()) && ComparatorUtils.equals(module.getId(), "decision-management-directory");
    }


}
