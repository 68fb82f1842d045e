/*
 * Raised while data migration is running and the feature is unavailable. It is reported with code
 * "21300011" and the message "Migrating!".
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 数据迁移中，暂不可用
 */
public class MigrationException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300011";
    }

    public MigrationException() {
        super("Migrating!");
    }
}
