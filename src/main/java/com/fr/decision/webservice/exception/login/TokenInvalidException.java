/*
 * Raised when login information is invalid or has expired. It is reported with code "21300005" and
 * a fixed English message.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 登录信息无效或已过期
 */
public class TokenInvalidException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300005";
    }

    public TokenInvalidException() {
        super("Login token invalid!");
    }
}
