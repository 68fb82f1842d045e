/*
 * Raised when the current licence does not include a feature. errorCode returns "21300010", and
 * the message is fixed.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 当前许可不支持该功能
 */
public class FunctionNotSupportException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300010";
    }

    public FunctionNotSupportException() {
        super("Function not supported by the licence!");
    }
}
