/*
 * Visit detector whose signal names the entity checked for view authority by permit.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class MobileConfigVisitDetector extends AbstractVisitDetector {

    /**
     * Holds no state, so this one shared instance can serve every check.
     */
    public static final MobileConfigVisitDetector MOBILE_CONFIG = new MobileConfigVisitDetector();

    public String signal() {
        return "decision-management-mobile";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Mobile-Mobile_Dev_Binding";
    }
}
