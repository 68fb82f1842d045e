/*
 * Raised under first-login-wins single sign-on when the user is already logged in elsewhere. The
 * code is "21300045" and the message is fixed.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 单点登录先登录者优先：该用户已在别处登录
 */
public class UserAlreadyLoginException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300045";
    }

    public UserAlreadyLoginException() {
        super("User already logged in!");
    }
}
