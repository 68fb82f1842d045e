/*
 * Visit detector whose signal is the entity checked for the user's view authority by the inherited
 * permit.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class IntelligentOperationConfigVisitDetector extends AbstractVisitDetector {

    /**
     * Holds no state, so this one shared instance can serve every check.
     */
    public static final IntelligentOperationConfigVisitDetector INTELLIGENT = new IntelligentOperationConfigVisitDetector();

    public String signal() {
        return "decision-management-maintenance";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-System_Monitor";
    }
}
