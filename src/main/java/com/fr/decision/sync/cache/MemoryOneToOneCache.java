/*
 * In-memory OneToOneCache backed by an insertion-ordered map, so iteration follows first-put
 * order. The iterator copies each map entry into a new Entry and refuses removal; close empties
 * the cache. There is no locking around the map.
 */
package com.fr.decision.sync.cache;

import com.fr.decision.sync.OneToOneCache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存关系表缓存，一个键对一个值；按主键查找由子类提供
 */
public abstract class MemoryOneToOneCache<K, V> implements OneToOneCache<K, V> {

    private Map<K, V> cacheData = new LinkedHashMap<K, V>();

    @Override
    public V get(K k) {
        return cacheData.get(k);
    }

    @Override
    public void put(K k, V v) {
        // Putting an existing key replaces its value but keeps its original place in iteration
        // order.
        cacheData.put(k, v);
    }

    @Override
    public Iterator<Entry<K, V>> iterator() {
        final Iterator<Map.Entry<K, V>> iterator = cacheData.entrySet().iterator();
        return new Iterator<Entry<K, V>>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Entry<K, V> next() {
                // Changing the cache during iteration makes this throw
                // ConcurrentModificationException, since the backing map's iterator is fail-fast.
                Map.Entry<K, V> entry = iterator.next();
                return new Entry<K, V>(entry.getKey(), entry.getValue());
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public void close() {
        cacheData.clear();
    }

    @Override
    public boolean containsKey(K k) {
        return cacheData.containsKey(k);
    }
}
