/*
 * Stand-in for the maker's report session pool (com.fr.web.core): the report sessions open on this server and
 * the store the nodes of a cluster share them in. The report engine that opens sessions is not part of this
 * program, so the pool starts empty.
 */
package com.fr.web.core;

import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionPoolManager {

    private static final Map<String, SessionShareInfo> SESSIONS = new ConcurrentHashMap<String, SessionShareInfo>();

    public static boolean hasSessionID(String sessionID) {
        return sessionID != null && SESSIONS.containsKey(sessionID);
    }

    public static StateHubService getClusterService() {
        return StateHubManager.applyForService("sessionPool");
    }
}
