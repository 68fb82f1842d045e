/*
 * Contract for a check that reports whether the system is available.
 */
package com.fr.decision.webservice.interceptor.system;

public interface SystemAvailableDetector {
    AvailableCheckResult availableCheck();
}
