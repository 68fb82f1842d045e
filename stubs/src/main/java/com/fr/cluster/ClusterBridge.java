/*
 * Stand-in for the maker's cluster entrance (com.fr.cluster.ClusterBridge). This server runs as one node, never
 * in a cluster: its settings say so, its view holds only the current node, and the locks it gives are locks of
 * this JVM.
 */
package com.fr.cluster;

import com.fr.cluster.core.ClusterView;
import com.fr.cluster.lock.ClusterLockFactory;

public class ClusterBridge {

    private static final ClusterConfig CONFIG = new ClusterConfig();

    private static final ClusterView VIEW = new ClusterView();

    private static final ClusterLockFactory LOCK_FACTORY = new ClusterLockFactory();

    public static ClusterConfig getConfig() {
        return CONFIG;
    }

    public static ClusterView getView() {
        return VIEW;
    }

    public static ClusterLockFactory getLockFactory() {
        return LOCK_FACTORY;
    }

    public static boolean isClusterMode() {
        return false;
    }
}
