/*
 * Supplies the fallback key that ExtraPropertyKey.fromKey returns for any unregistered string.
 */
package com.fr.decision.authority.data.extra;

public class NonePropertyKey extends ExtraPropertyKey {
    public static final NonePropertyKey KEY = new NonePropertyKey();

    @Override
    public String getKey() {
        return "@NONE";
    }
}
