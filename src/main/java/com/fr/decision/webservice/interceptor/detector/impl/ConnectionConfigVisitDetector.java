/*
 * Visit detector whose signal is the entity checked for view authority through the inherited
 * permit.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class ConnectionConfigVisitDetector extends AbstractVisitDetector {

    /**
     * Holds no state, so this one shared instance can serve every check.
     */
    public static final ConnectionConfigVisitDetector CONNECTION = new ConnectionConfigVisitDetector();

    public String signal() {
        return "decision-management-connection";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-System-Connection_List";
    }
}
