/*
 * Base for user product types, plus a static registry that maps each type's integer value to its
 * instance. Subclasses supply the value, a license limit, a product key, excluded keys and a
 * display text key, and toInteger exposes the value through IntegerType. Types are added with
 * registerUserProductType and resolved with fromInteger, which falls back to
 * DefaultUserProductType.KEY for unknown values.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.stable.db.constant.IntegerType;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class UserProductType implements IntegerType {

    private static final long serialVersionUID = 6513072753461688441L;
    /**
     * The map is concurrent, so registration and lookup can run on different threads. It is keyed
     * by getTypeValue, so registering a second type with the same value replaces the first.
     */
    private static Map<Integer, UserProductType> userProductTypes = new ConcurrentHashMap<Integer, UserProductType>();

    public abstract int getTypeValue();

    @Override
    public int toInteger() {
        return this.getTypeValue();
    }

    public static UserProductType fromInteger(int value) {
        UserProductType userProductType = userProductTypes.get(value);
        return userProductType != null ? userProductType : DefaultUserProductType.KEY;
    }

    /**
     * 是否允许多点登录
     *
     * @return
     */
    public boolean multiLoginSupport() {
        return true;
    }

    public abstract int allowMax();


    public abstract UserProductTypeKey transProductKey();

    /**
     * 获取该用户类型导表数据时需要排除匹配的类型的DB主键
     *
     * @return
     */
    public abstract UserProductTypeKey[] excludeProductKeys();

    public abstract String getDecUserText(int value);


    /**
     * 注册用户产品类型
     *
     * @param userProductType
     * @throws IllegalArgumentException
     */
    public static void registerUserProductType(UserProductType userProductType) throws IllegalArgumentException {
        // A null argument is ignored, and nothing is added to the registry.
        if (userProductType != null) {
            userProductTypes.put(userProductType.getTypeValue(), userProductType);
        }
    }

    public static UserProductType[] getTypes() {
        Collection<UserProductType> values = userProductTypes.values();
        // Returns a new array in the map's iteration order, which need not match the order of
        // registration.
        return values.toArray(new UserProductType[0]);
    }

    public static void reset() {
        // Once cleared, fromInteger returns the default type for every value until types are
        // registered again.
        userProductTypes.clear();
    }
}
