/*
 * Stand-in for the maker's equals/hashCode/compare helpers (com.fr.stable.AssistUtils).
 */
package com.fr.stable;

import java.util.Arrays;

public class AssistUtils {

    /**
     * Null-safe equality; arrays are compared by their items.
     */
    public static boolean equals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.getClass().isArray() && b.getClass().isArray()) {
            return Arrays.deepEquals(new Object[]{a}, new Object[]{b});
        }
        return a.equals(b);
    }

    public static int hashCode(Object... values) {
        return Arrays.deepHashCode(values);
    }

    public static int compare(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
