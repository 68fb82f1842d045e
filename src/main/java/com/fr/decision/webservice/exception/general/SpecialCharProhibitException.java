/*
 * Raised when input holds a character that is not allowed. It is reported with code "21300024" and
 * a fixed English message.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 输入中含有不允许的特殊字符
 */
public class SpecialCharProhibitException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300024";
    }

    public SpecialCharProhibitException() {
        super("Special characters are prohibited!");
    }
}
