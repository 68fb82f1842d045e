/*
 * Raised when an entry may not be moved under the chosen target. It is reported with code
 * "21300029" and a fixed English message.
 */
package com.fr.decision.webservice.exception.entry;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 目录节点不能移动到目标节点下
 */
public class EntryNotRemovableException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300029";
    }

    public EntryNotRemovableException() {
        super("Entry cannot be moved to the target!");
    }
}
