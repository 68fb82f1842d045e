/*
 * Stand-in for the maker's plugin database registry (com.fr.plugin.db.PluginDBManager): knows the entity
 * classes that plugins keep in FineDB; the plugin database is active while there is one.
 */
package com.fr.plugin.db;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PluginDBManager {

    private static final PluginDBManager INSTANCE = new PluginDBManager();

    private final Set<Class> entityClasses = new CopyOnWriteArraySet<Class>();

    public static PluginDBManager getInstance() {
        return INSTANCE;
    }

    public boolean isDBActive() {
        return !entityClasses.isEmpty();
    }

    public void addEntityClass(Class entityClass) {
        entityClasses.add(entityClass);
    }

    public void removeEntityClass(Class entityClass) {
        entityClasses.remove(entityClass);
    }
}
