/*
 * Raised when a common (graded-management) user tries an operation such users may not perform.
 * errorCode returns "21300017" and the message is fixed.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 普通（分级管理）用户不能做的操作
 */
public class CommonUserUnsupportedException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300017";
    }

    public CommonUserUnsupportedException() {
        super("Common user is not supported!");
    }
}
