/*
 * Decides whether a request path falls under a URLAlias and, if it does, which part of the path
 * follows the alias.
 */
package com.fr.decision.webservice.url.alias;

import com.fr.stable.StringUtils;

/**
 * 路径别名的匹配
 */
public class URLAliasUtil {

    /**
     * Shared result for every miss. Its suffix is empty, the same as for an exact match.
     */
    private static final URLAliasMatch NOT_MATCH = new URLAliasMatch(false, StringUtils.EMPTY);

    /**
     * 路径等于别名路径，或以别名路径加"/"开头时匹配；后者的其余部分为后缀路径
     */
    public static URLAliasMatch matchAlias(String path, URLAlias alias) {
        String aliasPath = trimSlash(alias.getAliasPath());
        String target = trimSlash(path);
        // An alias that is empty after trimming never matches, not even an empty path.
        if (StringUtils.isEmpty(aliasPath)) {
            return NOT_MATCH;
        }
        if (target.equals(aliasPath)) {
            return new URLAliasMatch(true, StringUtils.EMPTY);
        }
        // The added slash keeps alias "report" from matching "reports". For the path
        // "/report/view/1", the suffix is "view/1".
        if (target.startsWith(aliasPath + "/")) {
            return new URLAliasMatch(true, target.substring(aliasPath.length() + 1));
        }
        return NOT_MATCH;
    }

    private static String trimSlash(String path) {
        // A null path becomes empty, and every leading and trailing slash is stripped, so
        // "//a/b//" becomes "a/b".
        String result = path == null ? StringUtils.EMPTY : path;
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static class URLAliasMatch {

        private final boolean match;
        private final String suffixPath;

        URLAliasMatch(boolean match, String suffixPath) {
            this.match = match;
            this.suffixPath = suffixPath;
        }

        public boolean isMatch() {
            return match;
        }

        public String getSuffixPath() {
            return suffixPath;
        }
    }
}
