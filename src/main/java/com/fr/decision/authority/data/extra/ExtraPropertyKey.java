/*
 * Keeps one static registry from key strings to ExtraPropertyKey objects: registerExtraPropertyKey
 * adds entries, fromKey looks them up and falls back to NonePropertyKey.KEY, and reset empties the
 * registry. Constructing a key registers nothing, so fromKey finds a key only after it has been
 * passed to registerExtraPropertyKey.
 */
package com.fr.decision.authority.data.extra;

import java.util.HashMap;
import java.util.Map;

public abstract class ExtraPropertyKey {
    private static Map<String, ExtraPropertyKey> keyMap = new HashMap<>();

    protected ExtraPropertyKey() {
    }

    public abstract String getKey();

    public static ExtraPropertyKey fromKey(String keyStr) {
        ExtraPropertyKey extraPropertyKey = keyMap.get(keyStr);
        if (extraPropertyKey != null) {
            return extraPropertyKey;
        }
        return NonePropertyKey.KEY;
    }

    public static void registerExtraPropertyKey(ExtraPropertyKey extraPropertyKey) throws IllegalArgumentException {
        if (extraPropertyKey == null) {
            throw new IllegalArgumentException("extraPropertyKey should not be null");
        }
        String keyStr = extraPropertyKey.getKey();
        // Uniqueness is by key string, so two distinct objects whose getKey values are equal
        // cannot both be registered.
        if (keyMap.containsKey(keyStr)) {
            throw new IllegalArgumentException("extraPropertyKey with key " + keyStr + " is already exists");
        }
        keyMap.put(keyStr, extraPropertyKey);
    }

    public static void reset() {
        keyMap = new HashMap<>();
    }

}
