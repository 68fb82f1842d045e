/*
 * Stand-in for the maker's closed-session reminder (com.fr.web.session): the tips for a kind of closed session.
 */
package com.fr.web.session;

public interface TimeoutSessionInfoReminder {

    TimeoutSessionErrorTips getErrorTextByType(TimeoutSessionType timeoutSessionType);
}
