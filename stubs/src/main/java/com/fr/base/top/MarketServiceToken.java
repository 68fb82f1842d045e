/*
 * Stand-in for the maker's market service token (com.fr.base.top.MarketServiceToken): the app key and secret
 * a service of the maker's market is called with; available only when both are known.
 */
package com.fr.base.top;

import com.fr.stable.StringUtils;

public class MarketServiceToken {

    private final String appKey;
    private final String appSecret;

    public MarketServiceToken(String appKey, String appSecret) {
        this.appKey = appKey == null ? "" : appKey;
        this.appSecret = appSecret == null ? "" : appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isAvailable() {
        return StringUtils.isNotEmpty(appKey) && StringUtils.isNotEmpty(appSecret);
    }
}
