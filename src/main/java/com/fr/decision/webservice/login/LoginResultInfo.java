/*
 * Immutable record of one login attempt: the request and response it came through, the username
 * tried, and whether it succeeded. It keeps the same servlet request and response objects the
 * login used, not copies of them.
 */
package com.fr.decision.webservice.login;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 一次登录的结果，随登录事件发出
 */
public class LoginResultInfo {

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final String username;
    private final boolean success;

    public LoginResultInfo(HttpServletRequest request, HttpServletResponse response, String username, boolean success) {
        this.request = request;
        this.response = response;
        this.username = username;
        this.success = success;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public String getUsername() {
        return username;
    }

    public boolean isSuccess() {
        return success;
    }
}
