/*
 * Carries the usernames to kick out and the exception given as the reason; a single name is
 * wrapped in a one-element list.
 */
package com.fr.decision.webservice.v10.login.kickout;

import com.fr.intelligence.IntelligenceRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 要踢出的用户和踢出的原因
 */
public class KickOutConfig {

    private List<String> usernames;
    private IntelligenceRuntimeException reason;

    public KickOutConfig(String username, IntelligenceRuntimeException reason) {
        this(Collections.singletonList(username), reason);
    }

    public KickOutConfig(List<String> usernames, IntelligenceRuntimeException reason) {
        // A null list becomes a new empty list, so getUsernames never returns null; a non-null
        // list is kept as given, not copied.
        this.usernames = usernames == null ? new ArrayList<String>() : usernames;
        this.reason = reason;
    }

    public List<String> getUsernames() {
        return usernames;
    }

    public IntelligenceRuntimeException getReason() {
        return reason;
    }
}
