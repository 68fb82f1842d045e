/*
 * Stops each request with an unavailable page as soon as a registered detector reports the system
 * unavailable, and otherwise hands off to the adapter's default preHandle. Detectors sit in one
 * static list that every interceptor instance shares. registerSystemAvailDetector fills the list
 * and reset empties it.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.decision.webservice.interceptor.system.AvailableCheckResult;
import com.fr.decision.webservice.interceptor.system.SystemAvailableDetector;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import com.fr.web.utils.WebUtils;

import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SystemAvailableInterceptor extends HandlerInterceptorAdapter {

    /**
     * Shared static state, checked in registration order.
     */
    private static List<SystemAvailableDetector> systemAvailableDetectors = new LinkedList<SystemAvailableDetector>();

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        for (SystemAvailableDetector systemAvailableDetector : systemAvailableDetectors) {
            AvailableCheckResult availableCheckResult = systemAvailableDetector.availableCheck();
            // A null result counts as available, so only an explicit unavailable result stops the
            // request; the first such detector wins and later detectors are not consulted.
            if (availableCheckResult != null && !availableCheckResult.isAvailable()) {
                WebUtils.printAsString(response, WebServiceUtils.generateUnavailableWebPage(
                        availableCheckResult.getResult(), availableCheckResult.getReason(), availableCheckResult.getSolution()));
                // Returning false stops the handler from running; the page already written becomes
                // the whole response.
                return false;
            }
        }
        return super.preHandle(request, response, handler);
    }

    public static void registerSystemAvailDetector(SystemAvailableDetector detector) {
        // Null detectors are dropped silently, but duplicates are not filtered, so a detector
        // registered twice is checked twice.
        if (detector != null) {
            systemAvailableDetectors.add(detector);
        }
    }

    public static void reset() {
        systemAvailableDetectors.clear();
    }
}
