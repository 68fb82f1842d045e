/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): keeps the providers that running plugins inject,
 * by tag; a subclass may take some injections itself (mountSpecific).
 */
package com.fr.plugin;

import com.fr.plugin.injectable.PluginSingleInjection;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractExtraClassManager {

    private final Map<String, Set<Object>> providers = new ConcurrentHashMap<String, Set<Object>>();

    /**
     * The live set of providers under the tag.
     */
    @SuppressWarnings("unchecked")
    public <T> Set<T> getArray(String tag) {
        Set<Object> set = providers.get(tag);
        if (set == null) {
            providers.putIfAbsent(tag, new CopyOnWriteArraySet<Object>());
            set = providers.get(tag);
        }
        return (Set<T>) set;
    }

    public void mount(PluginSingleInjection injection) {
        if (!mountSpecific(injection)) {
            getArray(injection.getName()).add(injection.getObject());
        }
    }

    public void demount(PluginSingleInjection injection) {
        if (!demountSpecific(injection)) {
            getArray(injection.getName()).remove(injection.getObject());
        }
    }

    protected abstract boolean mountSpecific(PluginSingleInjection pluginSingleInjection);

    protected abstract boolean demountSpecific(PluginSingleInjection pluginSingleInjection);
}
