/*
 * Stand-in for the maker's plugin framework (com.fr.plugin.basic.version): an interval of versions, compared
 * number by number.
 */
package com.fr.plugin.basic.version;

import com.fr.plugin.manage.PluginManager;

public class VersionInterval {

    private final String low;
    private final boolean lowIncluded;
    private final String high;
    private final boolean highIncluded;

    VersionInterval(String low, boolean lowIncluded, String high, boolean highIncluded) {
        this.low = low;
        this.lowIncluded = lowIncluded;
        this.high = high;
        this.highIncluded = highIncluded;
    }

    public boolean contain(String version) {
        String value = version == null ? "" : version.trim();
        if (low != null) {
            int compared = PluginManager.compareVersion(value, low);
            if (compared < 0 || (compared == 0 && !lowIncluded)) {
                return false;
            }
        }
        if (high != null) {
            int compared = PluginManager.compareVersion(value, high);
            return compared < 0 || (compared == 0 && highIncluded);
        }
        return true;
    }
}
