/*
 * Stand-in for the maker's object bridge (com.fr.stable.bridge.StableFactory): objects registered under
 * a mark (name), so that other parts can look them up without depending on their classes.
 */
package com.fr.stable.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StableFactory {

    private static final Map<String, Object> MARKED = new ConcurrentHashMap<String, Object>();

    /**
     * Registers the object under the mark, replacing the one there before.
     */
    public static void registerMarkedObject(String mark, Object object) {
        if (object == null) {
            MARKED.remove(mark);
        } else {
            MARKED.put(mark, object);
        }
    }

    /**
     * The object registered under the mark if it is of the type, else null.
     */
    public static <T> T getMarkedObject(String mark, Class<T> type) {
        Object object = MARKED.get(mark);
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
