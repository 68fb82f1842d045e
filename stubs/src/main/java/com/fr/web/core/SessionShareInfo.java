/*
 * Stand-in for the maker's shared report session (com.fr.web.core): what the nodes of a cluster know of a report
 * session, among it the node that holds it.
 */
package com.fr.web.core;

import java.io.Serializable;

public class SessionShareInfo implements Serializable {

    private final String sessionID;
    private final String clusterNodeId;

    public SessionShareInfo(String sessionID, String clusterNodeId) {
        this.sessionID = sessionID;
        this.clusterNodeId = clusterNodeId;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getClusterNodeId() {
        return clusterNodeId;
    }
}
