/*
 * Stand-in for the maker's record of timed-out report sessions (com.fr.web.session): the store the nodes of a
 * cluster share them in.
 */
package com.fr.web.session;

import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.web.core.AllHistoryAndLiveSession;

public class TimeoutSessionRecorder {

    public static StateHubService getClusterTimeoutSessionService() {
        return StateHubManager.applyForService("timeoutSession");
    }

    /**
     * Notes that the closed session was closed to free memory.
     */
    public static void addIntelliReleaseSession(String sessionID) {
        AllHistoryAndLiveSession.getInstance().recordCloseType(sessionID, TimeoutSessionType.INTELLI_RELEASE);
    }

    /**
     * Notes that the closed session was closed by an administrator.
     */
    public static void addAdminDeleteSession(String sessionID) {
        AllHistoryAndLiveSession.getInstance().recordCloseType(sessionID, TimeoutSessionType.ADMIN_DELETE);
    }
}
