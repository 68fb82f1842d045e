/*
 * Raised when a named data connection cannot be found. It is reported with code "21300021" and a
 * fixed English message.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 数据连接不存在
 */
public class ConnectionNotExistException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300021";
    }

    public ConnectionNotExistException() {
        super("Connection does not exist!");
    }
}
