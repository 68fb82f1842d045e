/*
 * Defines the key "user_product_type.platform.bi_view", appending "bi_view" to PlatformUserKey's
 * key via super.getKey(), with PlatformUserKey.KEY as its parent.
 */
package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

public class BIViewKey extends PlatformUserKey {
    public static final BIViewKey KEY = new BIViewKey();

    @Override
    public ExtendPropertyKey getParent() {
        return PlatformUserKey.KEY;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "bi_view");
    }
}
