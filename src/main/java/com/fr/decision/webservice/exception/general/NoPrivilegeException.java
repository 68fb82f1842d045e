/*
 * Raised when the user lacks access. The code is "21300004", with either a fixed message or a
 * caller-supplied one through the second constructor.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 没有访问权限
 */
public class NoPrivilegeException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300004";
    }

    public NoPrivilegeException() {
        super("No privilege!");
    }

    public NoPrivilegeException(String message) {
        super(message);
    }
}
