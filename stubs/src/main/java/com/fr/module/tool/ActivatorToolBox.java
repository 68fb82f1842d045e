/*
 * Stand-in for the maker's module framework (com.fr.module): the maker isolates these registries per plugin;
 * a single class loader needs no isolation, so the registry is handed back as it is, with its defaults in it.
 */
package com.fr.module.tool;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class ActivatorToolBox {

    public static <K, V> Map<K, V> sandbox(Map<K, V> map) {
        return map;
    }

    public static <T, C extends Collection<T>> C sandbox(C collection, T... defaults) {
        collection.addAll(Arrays.asList(defaults));
        return collection;
    }
}
