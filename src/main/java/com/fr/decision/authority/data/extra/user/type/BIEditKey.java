/*
 * Yields "user_product_type.platform.bi_edit": the key follows the superclass chain through
 * PlatformUserKey, while getParent separately reports BIViewKey.KEY.
 */
package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

public class BIEditKey extends PlatformUserKey {
    public static final BIEditKey KEY = new BIEditKey();

    @Override
    public ExtendPropertyKey getParent() {
        return BIViewKey.KEY;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "bi_edit");
    }
}
