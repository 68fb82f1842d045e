/*
 * Singleton operation type with value 0, returned by OperationType.fromInteger for any
 * unregistered value.
 */
package com.fr.decision.authority.base.constant.type.operation;

/**
 * 无
 */
public class NoneOperationType extends OperationType {
    public static final NoneOperationType KEY = new NoneOperationType();

    private NoneOperationType() {}

    @Override
    protected int getTypeValue() {
        return 0;
    }
}
