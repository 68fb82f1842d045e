/*
 * Fallback product type with value 0, a limit of 0, the base UserProductTypeKey.KEY as its key, no
 * excluded keys and empty display text. UserProductType.fromInteger returns its shared KEY
 * instance for any value that has nothing registered.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;

/**
 * 未注册的类型值对应的默认类型
 */
public class DefaultUserProductType extends UserProductType {

    private static final long serialVersionUID = 5305528483304273752L;
    public static final DefaultUserProductType KEY = new DefaultUserProductType();

    @Override
    public int getTypeValue() {
        return 0;
    }

    @Override
    public int allowMax() {
        return 0;
    }

    @Override
    public UserProductTypeKey transProductKey() {
        return UserProductTypeKey.KEY;
    }

    @Override
    public UserProductTypeKey[] excludeProductKeys() {
        return new UserProductTypeKey[0];
    }

    @Override
    public String getDecUserText(int typeValue) {
        return "";
    }
}
