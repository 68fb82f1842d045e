/*
 * Raised when the database driver for a connection cannot be found. It carries code "21300020" and
 * a fixed message.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 数据库驱动不存在
 */
public class DriverNotFoundException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300020";
    }

    public DriverNotFoundException() {
        super("Driver not found!");
    }
}
