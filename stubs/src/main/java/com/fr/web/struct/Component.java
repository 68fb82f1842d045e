/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): an atom that needs no other atom.
 */
package com.fr.web.struct;

public abstract class Component implements Atom {

    private static final Atom[] NONE = new Atom[0];

    @Override
    public Atom[] refer() {
        return NONE;
    }

    @Override
    public Atom[] children() {
        return NONE;
    }
}
