/*
 * Stand-in for the maker's module framework (com.fr.module): an activator that has work to do before any module starts.
 */
package com.fr.module.extension;

public interface Prepare {

    void prepare();
}
