/*
 * Marks an entry as a directory; it adds no fields of its own, and its Authority constructor only
 * hands off to EntryBean.
 */
package com.fr.decision.webservice.bean.entry;

import com.fr.decision.authority.data.Authority;

public class DirectoryBean extends EntryBean {

    private static final long serialVersionUID = 3690784302614944953L;

    public DirectoryBean() {

    }

    public DirectoryBean(Authority authority) {
        super(authority);
    }
}
