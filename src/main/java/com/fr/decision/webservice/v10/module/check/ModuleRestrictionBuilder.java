/*
 * Defines one module rule: a query restriction (null for none), plus hide checks for authority
 * management and for the module entry.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.stable.query.restriction.Restriction;

public interface ModuleRestrictionBuilder {

    Restriction createRestriction();

    boolean filterInAuthorityManagement(Authority module);

    boolean filterInModuleEntry(Authority module);

}
