/*
 * Stand-in for the maker's common helpers (com.fr.stable.CommonUtils): number checks and conversion.
 */
package com.fr.stable;

public class CommonUtils {

    /**
     * True if the object is a Number or a string that reads as a decimal number.
     */
    public static boolean isNumber(Object value) {
        if (value instanceof Number) {
            return true;
        }
        if (value == null) {
            return false;
        }
        return string2Number(value.toString()) != null;
    }

    /**
     * The number the string reads as (Integer, Long or Double), or null if it is none.
     */
    public static Number string2Number(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.length() == 0) {
            return null;
        }
        try {
            long whole = Long.parseLong(trimmed);
            if (whole >= Integer.MIN_VALUE && whole <= Integer.MAX_VALUE) {
                return (int) whole;
            }
            return whole;
        } catch (NumberFormatException e) {
            // not an integer
        }
        try {
            double decimal = Double.parseDouble(trimmed);
            return Double.isNaN(decimal) || Double.isInfinite(decimal) ? null : decimal;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
