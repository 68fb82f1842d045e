/*
 * Singleton operation type with value 1; the private constructor keeps KEY as its only instance.
 */
package com.fr.decision.authority.base.constant.type.operation;

/**
 * 手动
 */
public class ManualOperationType extends OperationType {
    public static final ManualOperationType KEY = new ManualOperationType();

    private ManualOperationType() {}

    @Override
    protected int getTypeValue() {
        return 1;
    }
}
