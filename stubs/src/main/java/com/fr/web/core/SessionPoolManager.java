/*
 * Stand-in for the maker's report session pool (com.fr.web.core): the report sessions open on this server and
 * the store the nodes of a cluster share them in. The report engine that opens sessions is not part of this
 * program, so the pool starts empty.
 */
package com.fr.web.core;

import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

import com.fr.stable.web.SessionProvider;

import java.util.ArrayList;
import java.util.List;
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

    /**
     * The live sessions of the type (see AllHistoryAndLiveSession: the sign-ins).
     */
    public static <T> List<T> getAllSession(Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (SessionProvider session : AllHistoryAndLiveSession.getInstance().getLiveSessions()) {
            if (type.isInstance(session)) {
                result.add(type.cast(session));
            }
        }
        return result;
    }

    /**
     * The live session of the id if it is of the type, else null.
     */
    public static <T> T getSessionIDInfor(String sessionID, Class<T> type) {
        SessionProvider session = AllHistoryAndLiveSession.getInstance().getLiveSession(sessionID);
        return type.isInstance(session) ? type.cast(session) : null;
    }

    public static void closeSession(String sessionID) {
        AllHistoryAndLiveSession.getInstance().closeSession(sessionID);
    }
}
