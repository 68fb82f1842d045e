/*
 * Defines the key "user_product_type.platform.mobile", appending "mobile" to PlatformUserKey's key
 * through super.getKey(), with PlatformUserKey.KEY as its parent.
 */
package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

public class MobileUserKey extends PlatformUserKey {
    public static final MobileUserKey KEY = new MobileUserKey();

    @Override
    public ExtendPropertyKey getParent() {
        return PlatformUserKey.KEY;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "mobile");
    }
}
