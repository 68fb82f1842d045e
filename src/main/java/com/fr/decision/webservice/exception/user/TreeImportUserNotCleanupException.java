/*
 * Defines an IntelligenceRuntimeException subtype with error code 21300008 and a fixed message for
 * when tree data is imported but users are not cleaned up.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

public class TreeImportUserNotCleanupException extends IntelligenceRuntimeException {
    private static final long serialVersionUID = 4687947170341220971L;

    @Override
    public String errorCode() {
        return "21300008";
    }

    public TreeImportUserNotCleanupException(){
        super("Import tree data but user not cleanup!");
    }
}
