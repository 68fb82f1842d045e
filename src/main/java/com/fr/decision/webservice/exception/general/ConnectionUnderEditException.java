/*
 * Raised when another user is editing a data connection. The code is "21300022", and the message
 * is that user's name, so JSON replies show it.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 数据连接正在被其他用户编辑
 */
public class ConnectionUnderEditException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300022";
    }

    /**
     * @param lockedBy 正在编辑该连接的用户名
     */
    public ConnectionUnderEditException(String lockedBy) {
        super(lockedBy);
    }
}
