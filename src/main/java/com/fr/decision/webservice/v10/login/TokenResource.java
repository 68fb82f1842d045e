/*
 * Reads the login token from a request, either from the Authorization header or from the
 * fine_auth_token cookie, with each constant supplying its own getToken; both return null when
 * their source is absent.
 */
package com.fr.decision.webservice.v10.login;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * 登录令牌的来源：请求头（Authorization: Bearer 令牌）或者 Cookie（fine_auth_token）
 */
public enum TokenResource {

    HEADER {
        @Override
        public String getToken(HttpServletRequest request) {
            String authorization = request.getHeader(AUTHORIZATION);
            if (authorization == null) {
                return null;
            }
            // The prefix match is case-sensitive and needs the space: "Bearer abc " gives "abc",
            // but "bearer abc" is returned whole, only trimmed.
            return authorization.startsWith(BEARER) ? authorization.substring(BEARER.length()).trim() : authorization.trim();
        }
    },
    COOKIE {
        @Override
        public String getToken(HttpServletRequest request) {
            Cookie[] cookies = request.getCookies();
            if (cookies != null) {
                // The first cookie with the token name wins, and later duplicates are ignored.
                for (Cookie cookie : cookies) {
                    if (TOKEN_NAME.equals(cookie.getName())) {
                        return cookie.getValue();
                    }
                }
            }
            return null;
        }
    };

    public static final String TOKEN_NAME = "fine_auth_token";
    public static final String AUTHORIZATION = "Authorization";
    public static final String BEARER = "Bearer ";

    public abstract String getToken(HttpServletRequest request);
}
