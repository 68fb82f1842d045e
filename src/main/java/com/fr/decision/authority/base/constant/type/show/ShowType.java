/*
 * Base for show types that carry both a stored integer value and a name. toInteger returns the
 * value from getTypeValue, and fromInteger maps an integer back through a static registry filled
 * only by registerShowType. Any value missing from the registry, for example after reset, resolves
 * to NoneShowType.TYPE (value -1, empty name).
 */
package com.fr.decision.authority.base.constant.type.show;

import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.constant.IntegerType;

import java.util.HashMap;
import java.util.Map;

public abstract class ShowType implements IntegerType {
    private static final long serialVersionUID = -2473913688377520202L;

    /**
     * Registry keyed by type value and shared by every ShowType subclass.
     */
    private static Map<Integer, ShowType> typeMap = ActivatorToolBox.sandbox(new HashMap<Integer, ShowType>());

    /**
     * 获取类型值
     *
     * @return
     */
    protected abstract int getTypeValue();

    /**
     * 获取名称
     *
     * @return
     */
    public abstract String getTypeName();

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
    public static ShowType fromInteger(int type) {
        ShowType showType = typeMap.get(type);
        // With only WriteShowType registered, fromInteger(0) returns it, while fromInteger(3)
        // returns NoneShowType.TYPE.
        return showType != null ? showType : NoneShowType.TYPE;
    }

    /**
     * 注册新的showType扩展
     *
     * @param showType
     * @throws IllegalArgumentException
     */
    public static void registerShowType(ShowType showType) throws IllegalArgumentException {
        if (showType == null) {
            throw new IllegalArgumentException("showType should not be null");
        }
        int type = showType.getTypeValue();
        // A duplicate value throws and leaves the earlier registration in place; a null argument
        // throws before getTypeValue is reached.
        if (typeMap.containsKey(type)) {
            throw new IllegalArgumentException("showType with type value " + type + " is already exists");
        }
        typeMap.put(type, showType);
    }

    public static void reset() {
        typeMap.clear();
    }
}
