/*
 * Defines an IntelligenceRuntimeException subtype with error code 21300025 and a fixed message for
 * when the authentic setting changes but a user is not kicked out.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

public class AuthenticChangeUserNotKickOutException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -3981522620006002937L;

    @Override
    public String errorCode() {
        return "21300025";
    }

    public AuthenticChangeUserNotKickOutException() {
        super("Authentic changed but user not kick out!");
    }
}
