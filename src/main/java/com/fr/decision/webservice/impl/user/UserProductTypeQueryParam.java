/*
 * Holds the current user's product type and the product types to hide in a user query. The concat
 * method merges them into one array.
 */
package com.fr.decision.webservice.impl.user;

import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.stable.ArrayUtils;

public class UserProductTypeQueryParam {

    /**
     * 当前用户的产品类型
     */
    private UserProductTypeKey currentUserProductType;

    /**
     * 当前不可见的用户类型
     */
    private UserProductTypeKey[] excludeUserProductTypes;

    public UserProductTypeQueryParam() {
    }

    public UserProductTypeQueryParam(UserProductTypeKey currentUserProductType, UserProductTypeKey[] excludeUserProductTypes) {
        this.currentUserProductType = currentUserProductType;
        this.excludeUserProductTypes = excludeUserProductTypes;
    }

    public UserProductTypeKey getCurrentUserProductType() {
        return currentUserProductType;
    }

    public void setCurrentUserProductType(UserProductTypeKey currentUserProductType) {
        this.currentUserProductType = currentUserProductType;
    }

    public UserProductTypeKey[] getExcludeUserProductTypes() {
        return excludeUserProductTypes;
    }

    public void setExcludeUserProductTypes(UserProductTypeKey[] excludeUserProductTypes) {
        this.excludeUserProductTypes = excludeUserProductTypes;
    }

    /**
     * Appends the current type after the excluded ones. For example, excluded types [A, B] with
     * current type C give [A, B, C], so the result lists every product type this parameter names.
     */
    public UserProductTypeKey[] concat() {
        return (UserProductTypeKey[]) ArrayUtils.add(excludeUserProductTypes, currentUserProductType);
    }
}
