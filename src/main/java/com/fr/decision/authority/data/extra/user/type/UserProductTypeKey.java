/*
 * Roots the user product type key chain: super.getKey() is null, so its key is
 * "user_product_type", and subclasses build their dotted keys on it.
 */
package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

public class UserProductTypeKey extends ExtendPropertyKey {
    public static final UserProductTypeKey KEY = new UserProductTypeKey();

    @Override
    public ExtendPropertyKey getParent() {
        return null;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "user_product_type");
    }
}
