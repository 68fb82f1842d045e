/*
 * Defines an IntelligenceRuntimeException subtype with error code 21300006 and a fixed message
 * reporting that the user is not available.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

public class UserNotAvailableException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -8868479746172580622L;

    @Override
    public String errorCode() {
        return "21300006";
    }

    public UserNotAvailableException(){
        super("User not available!");
    }
}
