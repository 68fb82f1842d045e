/*
 * Stand-in for the maker's com.fr.store.Closeable: something that holds a resource (a database context, a
 * stream) until it is closed; closing does not throw.
 */
package com.fr.store;

public interface Closeable {

    void close();
}
