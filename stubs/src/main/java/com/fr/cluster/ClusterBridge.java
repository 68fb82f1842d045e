/*
 * Stand-in for the maker's cluster entrance (com.fr.cluster.ClusterBridge). This server runs as one node, never
 * in a cluster: its view holds only the current node, and the locks it gives are locks of this JVM. Its
 * cluster settings (ClusterConfig) and the name, IP and port set for a node (ClusterNodeConfig) are kept in
 * the configuration store.
 */
package com.fr.cluster;

import com.fr.cluster.core.ClusterView;
import com.fr.cluster.lock.ClusterLockFactory;
import com.fr.config.ConfigContext;
import com.fr.web.core.config.ClusterNodeConfig;

public class ClusterBridge {

    private static final ClusterView VIEW = new ClusterView();

    private static final ClusterLockFactory LOCK_FACTORY = new ClusterLockFactory();

    public static ClusterConfig getConfig() {
        return ConfigContext.getConfigInstance(ClusterConfig.class);
    }

    public static ClusterView getView() {
        return VIEW;
    }

    public static ClusterLockFactory getLockFactory() {
        return LOCK_FACTORY;
    }

    /**
     * Whether the server runs in a cluster now: a single node never does, whatever its settings say.
     */
    public static boolean isClusterMode() {
        return false;
    }

    public static void setNodeName(String nodeId, String name) {
        ClusterNodeConfig.getInstance().setName(nodeId, name);
    }

    public static void setNodeIP(String nodeId, String ip) {
        ClusterNodeConfig.getInstance().setIP(nodeId, ip);
    }

    public static void setNodHttpPort(String nodeId, int port) {
        ClusterNodeConfig.getInstance().setHttpPort(nodeId, port);
    }
}
