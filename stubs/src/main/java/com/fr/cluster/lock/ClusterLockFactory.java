/*
 * Stand-in for the maker's cluster lock factory (com.fr.cluster.lock): one lock per key (a name or a class).
 */
package com.fr.cluster.lock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClusterLockFactory {

    private final Map<Object, ClusterLock> locks = new ConcurrentHashMap<Object, ClusterLock>();

    public ClusterLock get(Object key) {
        ClusterLock lock = locks.get(key);
        if (lock == null) {
            locks.putIfAbsent(key, new ClusterLock());
            lock = locks.get(key);
        }
        return lock;
    }
}
