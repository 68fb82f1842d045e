/*
 * Applies rate-limit access control to requests selected by registered query-string intercepts.
 * When rate limiting is enabled, the first matching intercept is stored as a request attribute,
 * and WebSecurityContext decides whether the request passes. On denial the event is logged and the
 * matching intercept writes its error response.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.decision.security.WebSecurityContext;
import com.fr.decision.webservice.interceptor.security.QueryStringIntercept;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.security.WebSecurityConfig;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityAccessInterceptor extends HandlerInterceptorAdapter {

    /**
     * The list is static and shared by all instances, and it is checked in registration order, so
     * the first intercept that matches wins.
     */
    private static List<QueryStringIntercept> queryStringIntercepts = new ArrayList<QueryStringIntercept>();

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
        // needIntercept runs only when rate limiting is enabled, so the request attribute is set
        // only in that case.
        if (WebSecurityConfig.getInstance().getRateLimitEnabled() && needIntercept(request)) {
            boolean pass = WebSecurityContext.getInstance().httpAccessControl(request, response);
            if (!pass) {
                FineLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText(
                        "Dec-Log_Access_Interception"));
                QueryStringIntercept currentIntercept =
                        (QueryStringIntercept) request.getAttribute(QueryStringIntercept.class.getName());
                // needIntercept set this attribute during this same call, so it holds the
                // intercept that matched.
                if (currentIntercept != null) {
                    currentIntercept.errorHandler(request, response);
                }
            }
            return pass;
        }
        return true;
    }

    public static void registerQueryStringIntercept(QueryStringIntercept intercept) {
        queryStringIntercepts.add(intercept);
    }

    private boolean needIntercept(HttpServletRequest request) {
        for (QueryStringIntercept intercept : queryStringIntercepts) {
            if (intercept.needIntercept(request)) {
                request.setAttribute(QueryStringIntercept.class.getName(), intercept);
                return true;
            }
        }
        return false;
    }

}
