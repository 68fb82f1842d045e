/*
 * Visit detector whose signal names the entity checked for view authority by permit.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class RegisterConfigVisitDetector extends AbstractVisitDetector {

    /**
     * Holds no state, so this one shared instance can serve every check.
     */
    public static final RegisterConfigVisitDetector REGISTER_CONFIG = new RegisterConfigVisitDetector();

    public String signal() {
        return "decision-management-register";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Simple_Register";
    }
}
