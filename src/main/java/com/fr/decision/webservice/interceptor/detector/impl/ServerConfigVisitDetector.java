/*
 * Visit detector whose signal names the entity checked for view authority by permit.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class ServerConfigVisitDetector extends AbstractVisitDetector {

    /**
     * Holds no state, so this one shared instance can serve every check.
     */
    public static final ServerConfigVisitDetector SYSTEM_CONFIG = new ServerConfigVisitDetector();

    public String signal() {
        return "decision-management-system";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Server_Setting";
    }
}
