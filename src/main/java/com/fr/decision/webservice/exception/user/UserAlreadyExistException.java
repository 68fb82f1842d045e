/*
 * Defines an IntelligenceRuntimeException subtype with error code 22400030 and a fixed message
 * reporting that the user already exists.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

public class UserAlreadyExistException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -5795777114378698962L;

    @Override
    public String errorCode() {
        return "22400030";
    }

    public UserAlreadyExistException() {
        super("User already exist!");
    }
}
