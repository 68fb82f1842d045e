/*
 * Represents a leaf entry that never opens and never has children: both flag getters return false
 * whatever the setters stored.
 */
package com.fr.decision.webservice.bean.entry;

import com.fr.decision.authority.data.Authority;

public class FileBean extends EntryBean {

    private static final long serialVersionUID = -2982162237399550615L;

    public FileBean() {

    }

    public FileBean(Authority authority) {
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
