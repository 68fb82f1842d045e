/*
 * Immutable pair of an alias path and the target URL it stands for. URLAliasUtil.matchAlias trims
 * slashes from the alias path before comparing.
 */
package com.fr.decision.webservice.url.alias;

/**
 * 路径别名: 别名路径及其对应的实际路径(相对决策的servlet)
 */
public class URLAlias {

    private final String aliasPath;
    private final String targetURL;

    public URLAlias(String aliasPath, String targetURL) {
        this.aliasPath = aliasPath;
        this.targetURL = targetURL;
    }

    public String getAliasPath() {
        return aliasPath;
    }

    public String getTargetURL() {
        return targetURL;
    }
}
