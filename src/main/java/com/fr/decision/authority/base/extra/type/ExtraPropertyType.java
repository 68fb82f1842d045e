/*
 * Keeps a static registry from integer values to ExtraPropertyType instances, which turns the
 * stored type column back into an object. Each subclass supplies its value through getTypeValue.
 * Registering rejects null and duplicate values, and a lookup for an unknown value falls back to
 * NonePropertyType.TYPE.
 */
package com.fr.decision.authority.base.extra.type;

import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.constant.IntegerType;

import java.util.HashMap;
import java.util.Map;

/**
 * 额外属性所属的对象类型 (如用户), 存于额外属性表的type列
 */
public abstract class ExtraPropertyType implements IntegerType {

    /**
     * The registry is shared by all callers and starts empty, so a type resolves by value only
     * after registerExtraPropertyType has added it.
     */
    private static Map<Integer, ExtraPropertyType> typeMap = ActivatorToolBox.sandbox(new HashMap<Integer, ExtraPropertyType>());

    protected abstract int getTypeValue();

    @Override
    public int toInteger() {
        return getTypeValue();
    }

    public static ExtraPropertyType fromInteger(int type) {
        ExtraPropertyType extraPropertyType = typeMap.get(type);
        // Example: if only UserPropertyType (1) is registered, fromInteger(1) returns it and
        // fromInteger(7) returns NonePropertyType.TYPE.
        return extraPropertyType != null ? extraPropertyType : NonePropertyType.TYPE;
    }

    public static void registerExtraPropertyType(ExtraPropertyType extraPropertyType) throws IllegalArgumentException {
        if (extraPropertyType == null) {
            throw new IllegalArgumentException("extraPropertyType should not be null");
        }
        int type = extraPropertyType.getTypeValue();
        // A second type with the same value is refused instead of replacing the first.
        if (typeMap.containsKey(type)) {
            throw new IllegalArgumentException("extraPropertyType with type value " + type + " is already exists");
        }
        typeMap.put(type, extraPropertyType);
    }

    /**
     * After this call every lookup yields NonePropertyType.TYPE until the types are registered
     * again.
     */
    public static void reset() {
        typeMap.clear();
    }
}
