/*
 * Visit detector whose signal is the entity checked for view authority when permit runs.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class AuthorityConfigVisitDetector extends AbstractVisitDetector {

    /**
     * Holds no state, so this one shared instance can serve every check.
     */
    public static final AuthorityConfigVisitDetector AUTHORITY_CONFIG = new AuthorityConfigVisitDetector();

    public String signal() {
        return "decision-management-authority";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Privilege_Manager";
    }
}
