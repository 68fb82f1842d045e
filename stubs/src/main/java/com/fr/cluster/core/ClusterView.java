/*
 * Stand-in for the maker's view of the cluster nodes (com.fr.cluster.core): on a single node, the current node
 * is the only one.
 */
package com.fr.cluster.core;

import com.fr.stable.Filter;

import java.util.ArrayList;
import java.util.List;

public class ClusterView {

    private final ClusterNode current = new ClusterNode();

    public ClusterNode getCurrent() {
        return current;
    }

    public List<ClusterNode> listNodes() {
        return listNodes(null);
    }

    /**
     * The node of the id, null if there is none.
     */
    public ClusterNode getNodeById(String id) {
        return current.getID().equals(id) ? current : null;
    }

    /**
     * The nodes the filter accepts (all when it is null).
     */
    public List<ClusterNode> listNodes(Filter<ClusterNode> filter) {
        List<ClusterNode> nodes = new ArrayList<ClusterNode>();
        if (filter == null || filter.accept(current)) {
            nodes.add(current);
        }
        return nodes;
    }
}
