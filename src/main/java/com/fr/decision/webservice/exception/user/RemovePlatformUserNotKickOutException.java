/*
 * Defines an IntelligenceRuntimeException subtype with error code 21300026 and a fixed message for
 * when a platform user is removed but not kicked out.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

public class RemovePlatformUserNotKickOutException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = 4885478010400572083L;

    @Override
    public String errorCode() {
        return "21300026";
    }

    public RemovePlatformUserNotKickOutException(){
        super("Remove platform user but user not kick out!");
    }
}
