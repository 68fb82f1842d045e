/*
 * Stand-in for the maker's com.fr.cluster.base.ClusterNCSelectionStrategy: how a node picks the network card
 * (address) it is reached at in a cluster: by itself, or the address set for the node.
 */
package com.fr.cluster.base;

public enum ClusterNCSelectionStrategy {

    AUTO,

    MANUAL;

    /**
     * The strategy of the name (in any case); an unknown name is refused.
     */
    public static ClusterNCSelectionStrategy parse(String name) {
        for (ClusterNCSelectionStrategy strategy : values()) {
            if (strategy.name().equalsIgnoreCase(name)) {
                return strategy;
            }
        }
        throw new IllegalArgumentException("Unknown network card selection strategy: " + name);
    }
}
