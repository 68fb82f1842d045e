/*
 * Stand-in for the maker's locale keys on the module tree (com.fr.locale.InterMutableKey): modules add
 * their LocaleMarkers under Path.
 */
package com.fr.locale;

import com.fr.module.StableKey;

public class InterMutableKey {

    public static final StableKey<LocaleMarker> Path = StableKey.create("InterMutableKey.Path");
}
