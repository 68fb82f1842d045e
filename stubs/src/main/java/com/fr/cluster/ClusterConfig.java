/*
 * Stand-in for the maker's cluster settings (com.fr.cluster): whether the server runs in a cluster. A single
 * node here, so never.
 */
package com.fr.cluster;

public class ClusterConfig {

    public boolean isCluster() {
        return false;
    }
}
