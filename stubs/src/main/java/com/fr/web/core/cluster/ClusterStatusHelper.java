/*
 * Stand-in for the maker's cluster status (com.fr.web.core.cluster): this server runs as a single node, never
 * in a cluster.
 */
package com.fr.web.core.cluster;

public class ClusterStatusHelper {

    private static final String SINGLE_NODE_ID = "local";

    public static boolean isClusterEnv() {
        return false;
    }

    public static String getCurrentNodeId() {
        return SINGLE_NODE_ID;
    }
}
