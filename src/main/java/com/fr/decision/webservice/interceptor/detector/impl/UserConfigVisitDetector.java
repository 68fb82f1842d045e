/*
 * Visit detector whose signal names the entity checked for view authority.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class UserConfigVisitDetector extends AbstractVisitDetector {

    /**
     * Holds no state, so this one shared instance can serve every check.
     */
    public static final UserConfigVisitDetector USER_CONFIG = new UserConfigVisitDetector();

    public String signal() {
        return "decision-management-user";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-User_Manager";
    }
}
