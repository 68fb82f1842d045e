/*
 * Base for keys whose dotted key strings are built by prefixing each superclass's key through
 * combineKey.
 */
package com.fr.decision.authority.data.extra;

public abstract class ExtendPropertyKey extends ExtraPropertyKey {

    public abstract ExtendPropertyKey getParent();

    @Override
    public String getKey() {
        // Returning null makes the first subclass level call combineKey(null, self) and get its
        // own segment alone.
        return null;
    }

    protected static String combineKey(String parentKey, String selfKey) {
        if (parentKey == null || "".equals(parentKey)) {
            return selfKey;
        }
        return parentKey + "." + selfKey;
    }
}
