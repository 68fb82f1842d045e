/* Stand-in for the maker's metric records (com.fr.intelli.record): the key under which modules declare their record classes. */
package com.fr.intelli.record.scene;

import com.fr.module.StableKey;

public class MetricKey {

    public static final StableKey<Class> KEY = StableKey.create("MetricKey");
}
