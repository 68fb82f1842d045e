/*
 * Base for home-page types that are stored as integers. Each subclass supplies its value through
 * getTypeValue, toInteger exposes it, and fromInteger maps a stored integer back to an instance.
 * That reverse mapping reads only from the static registry filled by registerHomePageType, so a
 * type must be registered before it can be read back, and reset empties the registry again.
 */
package com.fr.decision.authority.base.constant.type.homepage;

import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.constant.IntegerType;

import java.util.HashMap;
import java.util.Map;

public abstract class HomePageType implements IntegerType {
    private static final long serialVersionUID = 1100417393030720184L;

    /**
     * Registry keyed by type value and shared by every subclass; it stays empty until
     * registerHomePageType is called.
     */
    private static Map<Integer, HomePageType> typeMap = ActivatorToolBox.sandbox(new HashMap<Integer, HomePageType>());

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
    public static HomePageType fromInteger(int type) {
        HomePageType homePageType = typeMap.get(type);
        // With nothing registered under 7, fromInteger(7) returns HomePageUrlType.TYPE, whose
        // value is 2.
        return homePageType != null ? homePageType : HomePageUrlType.TYPE;
    }

    /**
     * 注册新的homePageType扩展
     *
     * @param homePageType
     * @throws IllegalArgumentException
     */
    public static void registerHomePageType(HomePageType homePageType) throws IllegalArgumentException {
        if (homePageType == null) {
            throw new IllegalArgumentException("homePageType should not be null");
        }
        int type = homePageType.getTypeValue();
        // Each value can be registered once: a second instance with the same value throws, and the
        // first one stays in the map.
        if (typeMap.containsKey(type)) {
            throw new IllegalArgumentException("homePageType with type value " + type + " is already exists");
        }
        typeMap.put(type, homePageType);
    }

    public static void reset() {
        typeMap.clear();
    }
}
