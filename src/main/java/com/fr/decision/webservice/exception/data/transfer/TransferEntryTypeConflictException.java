/*
 * Raised during import when an incoming entry's type differs from an existing entry with the same
 * name. It is reported with code "21300043" and a fixed message.
 */
package com.fr.decision.webservice.exception.data.transfer;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 导入的节点与平台中同名节点的类型不同
 */
public class TransferEntryTypeConflictException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300043";
    }

    public TransferEntryTypeConflictException() {
        super("Entry type of the imported entry conflicts with the existing one!");
    }
}
