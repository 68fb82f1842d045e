/*
 * Defines an IntelligenceRuntimeException subtype with error code 22400002 and a fixed message
 * reporting that the user does not exist.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

public class UserNotExistException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -7586319346004350968L;

    @Override
    public String errorCode() {
        return "22400002";
    }

    public UserNotExistException(){
        super("User not exist!");
    }
}
