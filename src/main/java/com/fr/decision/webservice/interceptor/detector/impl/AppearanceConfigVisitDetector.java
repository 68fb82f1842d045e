/*
 * Visit detector whose signal is the entity checked for view authority through
 * AbstractVisitDetector.permit.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class AppearanceConfigVisitDetector extends AbstractVisitDetector {

    /**
     * Holds no state, so this one shared instance can serve every check.
     */
    public static final AppearanceConfigVisitDetector APPEARANCE_CONFIG = new AppearanceConfigVisitDetector();

    public String signal() {
        return "decision-management-appearance";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Look_And_Feel";
    }
}
