/*
 * Describes the platform user product type: it has type value 1, a limit read from the license's
 * decision-user level, and PlatformUserKey as its key. It excludes no product keys, and its
 * display text key ignores the value passed in.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.extra.user.type.PlatformUserKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.regist.FRCoreContext;

public class DecisionUserProductType extends UserProductType {

    private static final long serialVersionUID = 2871278255018276641L;
    public static final DecisionUserProductType KEY = new DecisionUserProductType();

    @Override
    public int getTypeValue() {
        // fromInteger(1) resolves to this instance only after it has been registered with
        // UserProductType.registerUserProductType.
        return 1;
    }

    @Override
    public int allowMax() {
        return FRCoreContext.getLicense().maxDecisionUserLevel();
    }


    @Override
    public UserProductTypeKey transProductKey() {
        return PlatformUserKey.KEY;
    }

    @Override
    public UserProductTypeKey[] excludeProductKeys() {
        return new UserProductTypeKey[0];
    }

    @Override
    public String getDecUserText(int typeValue) {
        return "Dec-Platform_User";
    }
}
