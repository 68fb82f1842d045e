/*
 * Defines an IntelligenceRuntimeException subtype with error code 21300028 and a fixed message for
 * when the user data set changes but a user is not kicked out.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

public class UserDataSetChangeUserNotKickOutException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = -8238740291173971459L;

    @Override
    public String errorCode() {
        return "21300028";
    }

    public UserDataSetChangeUserNotKickOutException(){
        super("User data set changed but user not kick out!");
    }
}
