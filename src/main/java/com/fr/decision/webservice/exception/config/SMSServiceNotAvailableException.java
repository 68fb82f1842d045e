/*
 * Raised when the SMS service cannot be used. It carries code "21300013" and a fixed English
 * message for the JSON error reply.
 */
package com.fr.decision.webservice.exception.config;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 短信服务不可用
 */
public class SMSServiceNotAvailableException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300013";
    }

    public SMSServiceNotAvailableException() {
        super("SMS service not available!");
    }
}
