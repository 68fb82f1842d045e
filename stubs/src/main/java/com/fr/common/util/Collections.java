/*
 * Stand-in for the maker's collection helpers (com.fr.common.util.Collections).
 */
package com.fr.common.util;

import java.util.Collection;

public class Collections {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
