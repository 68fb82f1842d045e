/*
 * Sync cache mapping each key to a list of values.
 */
package com.fr.decision.sync;

import com.fr.decision.sync.cache.Entry;

import java.util.List;

public interface OneToManyCache<K, V> extends SyncCache<K, V>, Iterable<Entry<K,List<V>>> {

    List<V> get(K k);

}
