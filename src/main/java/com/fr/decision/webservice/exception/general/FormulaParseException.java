/*
 * Raised when a formula cannot be parsed. ExceptionResultHandler reports it with code "21300016"
 * and the fixed English message.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 公式解析失败
 */
public class FormulaParseException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300016";
    }

    public FormulaParseException() {
        super("Formula parse error!");
    }
}
