/*
 * Serves as an abstract parent for expander providers while adding no members, so each subclass
 * implements every AuthorityExpanderProvider method itself.
 */
package com.fr.decision.authority.controller.provider.expander.impl;

import com.fr.decision.authority.controller.provider.expander.AuthorityExpanderProvider;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.db.entity.BaseEntity;

public abstract class BaseAuthorityExpander<T extends BaseDataRecord, P extends BaseEntity> implements AuthorityExpanderProvider<T, P> {
    
}
