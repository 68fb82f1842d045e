/*
 * Visit detector whose signal is the entity checked for the user's view authority by permit.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class SecurityConfigVisitDetector extends AbstractVisitDetector {

    /**
     * Holds no state, so this one shared instance can serve every check.
     */
    public static final SecurityConfigVisitDetector SECURITY_MANAGE = new SecurityConfigVisitDetector();

    public String signal() {
        return "decision-management-security";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Security_Management";
    }
}
