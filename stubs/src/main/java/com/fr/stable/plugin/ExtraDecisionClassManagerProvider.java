/*
 * Stand-in for the maker's plugin interfaces (com.fr.stable.plugin): the holder of the decision platform's plugin providers.
 */
package com.fr.stable.plugin;

import java.util.Set;

public interface ExtraDecisionClassManagerProvider {

    <T> Set<T> getArray(String tag);
}
