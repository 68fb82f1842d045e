/*
 * Stand-in for the maker's cluster lock (com.fr.cluster.lock.ClusterLock): on a single node, a lock of this JVM.
 */
package com.fr.cluster.lock;

import java.util.concurrent.locks.ReentrantLock;

public class ClusterLock {

    private final ReentrantLock lock = new ReentrantLock();

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }
}
