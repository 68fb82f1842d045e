/*
 * Adds the security response headers from WebSecurityContext once per request. It marks the
 * request with an attribute, so further passes over the same request do not add the headers again.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.decision.security.WebSecurityContext;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityHeaderInterceptor extends HandlerInterceptorAdapter {

    private static final String HEADER_ADDED = "headerAdded";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
        if (request.getAttribute(HEADER_ADDED) == null) {
            WebSecurityContext.getInstance().httpHeadersControl(response);
            request.setAttribute(HEADER_ADDED, true);
        }
        return true;
    }

}
