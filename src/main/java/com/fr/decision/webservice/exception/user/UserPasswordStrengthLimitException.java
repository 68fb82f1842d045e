/*
 * Defines an IntelligenceRuntimeException subtype with error code 22400033 for password strength
 * failures. It carries either a default message or one supplied by the caller.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

public class UserPasswordStrengthLimitException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = 2380228009462021050L;

    @Override
    public String errorCode() {
        return "22400033";
    }

    public UserPasswordStrengthLimitException(String message) {
        super(message);
    }

    public UserPasswordStrengthLimitException() {
        super("User password strength limited!");
    }
}
