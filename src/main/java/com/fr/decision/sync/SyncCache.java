/*
 * Basic cache contract: put entries, test for a key, close.
 */
package com.fr.decision.sync;

public interface SyncCache<K,V> {

    void put(K k, V v);

    void close();

    boolean containsKey(K k);
}
