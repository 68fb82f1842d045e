/*
 * Contract for a per-user access check keyed by a signal string.
 */
package com.fr.decision.webservice.interceptor.detector;

public interface VisitDetector {

    boolean permit(String username) throws Exception;

    String signal();

    String getVisitDetectorLocaleKey();
}
