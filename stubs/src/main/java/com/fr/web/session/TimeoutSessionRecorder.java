/*
 * Stand-in for the maker's record of timed-out report sessions (com.fr.web.session): the store the nodes of a
 * cluster share them in.
 */
package com.fr.web.session;

import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

public class TimeoutSessionRecorder {

    public static StateHubService getClusterTimeoutSessionService() {
        return StateHubManager.applyForService("timeoutSession");
    }
}
