/*
 * Builds a FileBean for an authority with the file expand type; the open and parent flags need no
 * setting here because FileBean fixes both to false.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.FileBean;

public class FileBuilder implements EntryBeanBuilder {

    @Override
    public EntryBean build(Authority authority) throws Exception {

        return new FileBean(authority);
    }

    @Override
    public boolean accept(Authority authority) {
        // 6: expand type of file entries
        return ExpandRecordType.FILE_TYPE == authority.getExpandType();
    }
}
