/*
 * Stand-in for the maker's com.fr.store.CleanCapable: something that leaves temporary data behind (files, an
 * open database) and can remove it.
 */
package com.fr.store;

public interface CleanCapable {

    void clean();
}
