/*
 * Builds a LinkBean for an authority whose expand type is the link constant; no flags are set,
 * since LinkBean always reports a closed leaf.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.LinkBean;

public class LinkBuilder implements EntryBeanBuilder {

    @Override
    public EntryBean build(Authority authority) throws Exception {
        return new LinkBean(authority);
    }

    @Override
    public boolean accept(Authority authority) {
        // 5: expand type of link entries
        return ExpandRecordType.LINK_TYPE == authority.getExpandType();
    }
}
