/*
 * Stand-in for the maker's cluster node (com.fr.cluster.core.ClusterNode): on a single node, the current server,
 * a member with a fixed id and name.
 */
package com.fr.cluster.core;

public class ClusterNode {

    private static final String LOCAL = "local";

    public String getID() {
        return LOCAL;
    }

    public String getName() {
        return LOCAL;
    }

    public ClusterNodeState getState() {
        return ClusterNodeState.Member;
    }
}
