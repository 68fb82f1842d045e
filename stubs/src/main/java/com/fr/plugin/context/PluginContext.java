/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): an installed plugin, with the providers it injects
 * into each module.
 */
package com.fr.plugin.context;

import com.fr.plugin.injectable.PluginModule;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PluginContext {

    private final String id;
    private final String name;
    private final String version;
    private final Runtime runtime = new Runtime();

    public PluginContext(String id, String name, String version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public Runtime getRuntime() {
        return runtime;
    }

    public boolean contain(PluginModule module, String tag) {
        return !runtime.get(module, tag).isEmpty();
    }

    /**
     * The providers of the plugin, by module and tag.
     */
    public static class Runtime {

        private final Map<String, Set<Object>> providers = new HashMap<String, Set<Object>>();

        @SuppressWarnings("unchecked")
        public <T> Set<T> get(PluginModule module, String tag) {
            Set<Object> set = providers.get(module + ":" + tag);
            return set == null ? Collections.<T>emptySet() : (Set<T>) Collections.unmodifiableSet(set);
        }

        /**
         * The providers under the tag, of whichever module, in a new set.
         */
        @SuppressWarnings("unchecked")
        public <T> Set<T> get(String tag) {
            Set<T> result = new LinkedHashSet<T>();
            for (Map.Entry<String, Set<Object>> entry : providers.entrySet()) {
                if (entry.getKey().endsWith(":" + tag)) {
                    result.addAll((Set<T>) entry.getValue());
                }
            }
            return result;
        }

        public void add(PluginModule module, String tag, Object provider) {
            String key = module + ":" + tag;
            if (!providers.containsKey(key)) {
                providers.put(key, new LinkedHashSet<Object>());
            }
            providers.get(key).add(provider);
        }
    }
}
