/*
 * Defines an IntelligenceRuntimeException subtype with error code 21300030 and a fixed message
 * reporting that a mobile user is not available.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

public class MobileUserNotAvailableException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -3591737480481288549L;

    @Override
    public String errorCode() {
        return "21300030";
    }
    public MobileUserNotAvailableException(){
        super("Mobile user not available!");
    }
}
