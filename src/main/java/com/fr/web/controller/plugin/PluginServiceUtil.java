/*
 * Returns what follows the prefix in a path. Null input, a path without the prefix, or a path
 * exactly equal to the prefix gives "".
 */
package com.fr.web.controller.plugin;

import com.fr.general.ComparatorUtils;

public class PluginServiceUtil {


    public static String resolveSubPath(String allPath, String prefix) {
        if (allPath != null && prefix != null &&
                !ComparatorUtils.equals(allPath, prefix) && allPath.startsWith(prefix)) {
            return allPath.substring(prefix.length());
        }
        return "";
    }

}
