/*
 * Raised when too many failed logins have locked the user. It is reported with code "21300014" and
 * a fixed message.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 登录失败次数过多，已被锁定
 */
public class UserLoginLockException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300014";
    }

    public UserLoginLockException() {
        super("User login locked!");
    }
}
