/*
 * Describes the mobile user product type: it has type value 4, a limit read from the license's
 * mobile-user level, and MobileUserKey as its key. It excludes no product keys, and its display
 * text key ignores the value passed in.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.extra.user.type.MobileUserKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.regist.FRCoreContext;

public class MobileUserProductType extends UserProductType {

    private static final long serialVersionUID = 1383977208961113772L;
    public static final MobileUserProductType KEY = new MobileUserProductType();

    @Override
    public int getTypeValue() {
        // fromInteger(4) resolves to this instance only after it has been registered with
        // UserProductType.registerUserProductType.
        return 4;
    }

    @Override
    public int allowMax() {
        return FRCoreContext.getLicense().maxMobileUserLevel();
    }

    @Override
    public UserProductTypeKey transProductKey() {
        return MobileUserKey.KEY;
    }

    @Override
    public UserProductTypeKey[] excludeProductKeys() {
        return new UserProductTypeKey[0];
    }

    @Override
    public String getDecUserText(int typeValue) {
        return "Dec-Mobile_Platform_User";
    }
}
