/*
 * Singleton operation type with value 2; KEY is the only instance the private constructor allows.
 */
package com.fr.decision.authority.base.constant.type.operation;

/**
 * 同步
 */
public class SyncOperationType extends OperationType {
    public static final SyncOperationType KEY = new SyncOperationType();

    private SyncOperationType() {}

    @Override
    protected int getTypeValue() {
        return 2;
    }
}
