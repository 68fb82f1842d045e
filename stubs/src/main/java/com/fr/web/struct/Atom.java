/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): a piece of the front end, with the
 * atoms it needs loaded before it, the atoms that extend it, and its own script and style.
 */
package com.fr.web.struct;

import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public interface Atom {

    Atom[] refer();

    Atom[] children();

    ScriptPath script();

    StylePath style();
}
