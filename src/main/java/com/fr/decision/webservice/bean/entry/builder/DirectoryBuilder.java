/*
 * Builds a DirectoryBean for an authority whose expand type matches the directory constant, and
 * marks each one as a parent node that starts closed.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.bean.entry.EntryBean;

public class DirectoryBuilder implements EntryBeanBuilder {

    @Override
    public EntryBean build(Authority authority) throws Exception {
        EntryBean bean = new DirectoryBean(authority);
        // Set here because the EntryBean constructor leaves both flags false.
        bean.setIsParent(true);
        bean.setOpen(false);
        return bean;
    }

    @Override
    public boolean accept(Authority authority) {
        // 3: expand type of directory entries
        return ExpandRecordType.DIRECTORY_TYPE == authority.getExpandType();
    }
}
