/*
 * Stand-in for the maker's kinds of closed sessions (com.fr.web.session): why the server closed a session.
 */
package com.fr.web.session;

public enum TimeoutSessionType {
    /**
     * the session outlived its life cycle
     */
    LIFECYCLE_END,
    /**
     * closed to free memory
     */
    INTELLI_RELEASE,
    /**
     * closed by an administrator
     */
    ADMIN_DELETE
}
