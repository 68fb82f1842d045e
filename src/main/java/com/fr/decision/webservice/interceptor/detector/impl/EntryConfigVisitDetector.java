/*
 * Visit detector whose signal names the entity checked for view authority by permit.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class EntryConfigVisitDetector extends AbstractVisitDetector {

    /**
     * Holds no state, so this one shared instance can serve every check.
     */
    public static final EntryConfigVisitDetector ENTRY_CONFIG = new EntryConfigVisitDetector();

    public String signal() {
        return "decision-management-directory";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Report_Manager";
    }
}
