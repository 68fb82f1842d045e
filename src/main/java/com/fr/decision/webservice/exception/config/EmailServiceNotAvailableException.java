/*
 * Raised when the mail service cannot be used. errorCode returns "21300012" and the message is
 * fixed, so JSON replies show both unchanged.
 */
package com.fr.decision.webservice.exception.config;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 邮件服务不可用
 */
public class EmailServiceNotAvailableException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300012";
    }

    public EmailServiceNotAvailableException() {
        super("Email service not available!");
    }
}
