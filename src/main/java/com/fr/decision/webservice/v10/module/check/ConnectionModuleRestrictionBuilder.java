/*
 * Hides the data-connection management module when data-connection authority is switched off in
 * FSConfig's authorize settings. In that state createRestriction excludes the module's id from
 * queries, and filterInAuthorityManagement reports the module as filtered. When the setting is on,
 * no restriction is added. The module entry is never filtered.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.config.FSConfig;
import com.fr.general.ComparatorUtils;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public class ConnectionModuleRestrictionBuilder implements ModuleRestrictionBuilder {
    public ConnectionModuleRestrictionBuilder() {
    }

    @Override
    public Restriction createRestriction() {
        return !(FSConfig.getInstance().getAuthorizeAttr().isDataConnectionAuthority()) ? RestrictionFactory.neq("id", "decision-management-connection") : null;
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        return !(FSConfig.getInstance().getAuthorizeAttr().isDataConnectionAuthority()) && ComparatorUtils.equals(module.getId(), "decision-management-connection");

    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return false;
    }
}
