/*
 * Raised when a directory entry cannot be found. ExceptionResultHandler reports it with code
 * "21300027" and a fixed message.
 */
package com.fr.decision.webservice.exception.entry;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 目录节点不存在
 */
public class EntryNotExistException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300027";
    }

    public EntryNotExistException() {
        super("Entry does not exist!");
    }
}
