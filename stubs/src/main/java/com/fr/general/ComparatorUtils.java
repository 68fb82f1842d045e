/*
 * Stand-in for the maker's comparison helpers (com.fr.general.ComparatorUtils).
 */
package com.fr.general;

import com.fr.stable.AssistUtils;

public class ComparatorUtils {

    /**
     * Null-safe equality (two nulls are equal); arrays are compared by their items.
     */
    public static boolean equals(Object a, Object b) {
        return AssistUtils.equals(a, b);
    }
}
