/*
 * Sync cache mapping each key to one value, plus getByPrimary.
 */
package com.fr.decision.sync;

import com.fr.decision.sync.cache.Entry;

public interface OneToOneCache<K, V> extends SyncCache<K, V>, Iterable<Entry<K,V>> {

    V get(K k);

    V getByPrimary(K k);
}
