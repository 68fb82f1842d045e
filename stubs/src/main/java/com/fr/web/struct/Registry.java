/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): the atoms registered as children of a
 * component (by plugins), which are loaded after it.
 */
package com.fr.web.struct;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {

    private static final Map<Class, List<Atom>> CHILDREN = new ConcurrentHashMap<Class, List<Atom>>();

    public static void register(Class parent, Atom child) {
        List<Atom> list = CHILDREN.get(parent);
        if (list == null) {
            CHILDREN.put(parent, list = new CopyOnWriteArrayList<Atom>());
        }
        list.add(child);
    }

    public static Atom[] getChildren(Class parent) {
        List<Atom> list = CHILDREN.get(parent);
        return list == null ? new Atom[0] : list.toArray(new Atom[0]);
    }
}
