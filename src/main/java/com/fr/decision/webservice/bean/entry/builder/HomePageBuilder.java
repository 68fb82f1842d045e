/*
 * Builds a HomePageBean for an authority with the home page expand type and marks each one as a
 * closed leaf.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.HomePageBean;

public class HomePageBuilder implements EntryBeanBuilder {

    @Override
    public EntryBean build(Authority authority) throws Exception {

        EntryBean bean = new HomePageBean(authority);
        // Unlike FileBean and LinkBean, HomePageBean does not override these getters, so the
        // stored false values are what it reports.
        bean.setIsParent(false);
        bean.setOpen(false);
        return bean;
    }

    @Override
    public boolean accept(Authority authority) {
        // 2: expand type of home page entries
        return ExpandRecordType.HOMEPAGE_TYPE == authority.getExpandType();
    }
}
