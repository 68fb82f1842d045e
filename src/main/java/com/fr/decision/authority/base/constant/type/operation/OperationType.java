/*
 * Base for operation types that are stored as integers. Subclasses give their value through
 * getTypeValue, and toInteger returns it. fromInteger looks a stored integer up in a static
 * registry that only registerOperationType fills, so unregistered values come back as
 * NoneOperationType.KEY, and reset clears every registration.
 */
package com.fr.decision.authority.base.constant.type.operation;

import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.constant.IntegerType;

import java.util.HashMap;
import java.util.Map;

public abstract class OperationType implements IntegerType {
    private static final long serialVersionUID = 6244464920011743603L;

    /**
     * Registry keyed by type value and shared by every OperationType subclass; it is empty until
     * registration.
     */
    private static Map<Integer, OperationType> typeMap = ActivatorToolBox.sandbox(new HashMap<Integer, OperationType>());

    /**
     * 获取类型值
     *
     * @return
     */
    protected abstract int getTypeValue();

    @Override
    public int toInteger() {
        return getTypeValue();
    }

    /**
     * 从整型生成接口实例
     *
     * @param type
     * @return
     */
    public static OperationType fromInteger(int type) {
        OperationType operationType = typeMap.get(type);
        // If only SyncOperationType.KEY (value 2) is registered, fromInteger(2) returns it, while
        // fromInteger(1) returns NoneOperationType.KEY.
        return operationType != null ? operationType : NoneOperationType.KEY;
    }

    /**
     * 注册新的operationType扩展
     *
     * @param operationType
     * @throws IllegalArgumentException
     */
    public static void registerOperationType(OperationType operationType) throws IllegalArgumentException {
        if (operationType == null) {
            throw new IllegalArgumentException("operationType should not be null");
        }
        int type = operationType.getTypeValue();
        // Rejects a second type with an already used value, so the first registration wins.
        if (typeMap.containsKey(type)) {
            throw new IllegalArgumentException("operationType with type value " + type + " is already exists");
        }
        typeMap.put(type, operationType);
    }

    public static void reset() {
        typeMap.clear();
    }
}
