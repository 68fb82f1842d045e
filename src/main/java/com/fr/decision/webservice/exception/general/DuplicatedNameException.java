/*
 * Raised when a name is already taken. The code is "21300023", with either a fixed message or,
 * through the second constructor, a message the caller supplies.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 名字重复
 */
public class DuplicatedNameException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300023";
    }

    public DuplicatedNameException() {
        super("Duplicated name!");
    }

    public DuplicatedNameException(String message) {
        super(message);
    }
}
