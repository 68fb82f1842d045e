/*
 * Stand-in for the maker's listener on a change of the working environment (com.fr.stable.EnvChangedListener).
 */
package com.fr.stable;

public interface EnvChangedListener {

    void envChanged();
}
