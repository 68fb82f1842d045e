/*
 * Defines an IntelligenceRuntimeException subtype with error code 21300009 and a fixed message for
 * when encryption changes but user data is not cleaned up.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

public class EncryptChangeUserNotCleanupException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -9179698372368356004L;

    @Override
    public String errorCode() {
        return "21300009";
    }

    public EncryptChangeUserNotCleanupException() {
        super("Encrypt changed but user not cleanup!");
    }
}
