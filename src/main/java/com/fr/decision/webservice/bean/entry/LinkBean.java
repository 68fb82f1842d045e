/*
 * Represents a link entry as a leaf: isOpen and isIsParent always return false, so values from the
 * constructor or later setters are never reported.
 */
package com.fr.decision.webservice.bean.entry;

import com.fr.decision.authority.data.Authority;

public class LinkBean extends EntryBean {

    private static final long serialVersionUID = -4309100234150978812L;

    public LinkBean() {

    }

    public LinkBean(Authority authority) {

        super(authority);
        this.setOpen(false);
        this.setIsParent(false);
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public boolean isIsParent() {
        return false;
    }
}
