/*
 * Raised when the username or password is wrong. ExceptionResultHandler reports it with code
 * "21300007" and a fixed message.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 用户名或密码错误
 */
public class UserPwdErrorException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300007";
    }

    public UserPwdErrorException() {
        super("User password error!");
    }
}
