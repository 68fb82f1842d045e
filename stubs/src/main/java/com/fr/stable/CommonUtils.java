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
        String s = text.trim();
        if (s.length() == 0) {
            return null;
        }
        try {
            long l = Long.parseLong(s);
            if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                return (int) l;
            }
            return l;
        } catch (NumberFormatException e) {
            // not an integer
        }
        try {
            double d = Double.parseDouble(s);
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
