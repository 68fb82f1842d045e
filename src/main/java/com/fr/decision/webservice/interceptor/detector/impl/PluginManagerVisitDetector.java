/*
 * Visit detector whose signal names the entity checked for view authority by permit.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class PluginManagerVisitDetector extends AbstractVisitDetector {

    /**
     * Holds no state, so this one shared instance can serve every check.
     */
    public static final PluginManagerVisitDetector PLUGIN_MANAGE = new PluginManagerVisitDetector();

    public String signal() {
        return "decision-management-plugin";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Plugin_Operate";
    }
}
