/*
 * accept says whether an implementation handles an Authority; build then turns that Authority into
 * an EntryBean.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;

public interface EntryBeanBuilder {

    EntryBean build(Authority authority) throws Exception;

    boolean accept(Authority authority);
}
