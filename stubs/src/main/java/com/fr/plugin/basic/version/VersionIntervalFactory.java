/*
 * Stand-in for the maker's plugin framework (com.fr.plugin.basic.version): makes the interval of versions that a
 * plugin declares (for example the mobile app versions in plugin.xml's app-version).
 */
package com.fr.plugin.basic.version;

public class VersionIntervalFactory {

    /**
     * The interval written as "[1.0,2.0)", "(1.0,]" and the like (an empty bound is open); a single version means
     * that version or later; an empty text means every version.
     */
    public static VersionInterval create(String text) {
        String value = text == null ? "" : text.trim();
        if (value.isEmpty()) {
            return new VersionInterval(null, true, null, true);
        }
        char first = value.charAt(0);
        char last = value.charAt(value.length() - 1);
        if ((first != '[' && first != '(') || (last != ']' && last != ')') || value.indexOf(',') < 0) {
            return new VersionInterval(value, true, null, true);
        }
        String[] bounds = value.substring(1, value.length() - 1).split(",", -1);
        return new VersionInterval(emptyToNull(bounds[0]), first == '[', emptyToNull(bounds[1]), last == ']');
    }

    private static String emptyToNull(String bound) {
        String trimmed = bound.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
