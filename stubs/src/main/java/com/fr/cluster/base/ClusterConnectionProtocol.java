/*
 * Stand-in for the maker's com.fr.cluster.base.ClusterConnectionProtocol: the protocol the nodes of a cluster
 * talk to each other with.
 */
package com.fr.cluster.base;

public enum ClusterConnectionProtocol {

    TCP,

    UDP;

    /**
     * The protocol of the name (in any case); an unknown name is refused.
     */
    public static ClusterConnectionProtocol parse(String name) {
        for (ClusterConnectionProtocol protocol : values()) {
            if (protocol.name().equalsIgnoreCase(name)) {
                return protocol;
            }
        }
        throw new IllegalArgumentException("Unknown cluster connection protocol: " + name);
    }
}
