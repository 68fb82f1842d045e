/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): the modules that plugin providers are injected into,
 * each with the agent (class manager) that holds its providers.
 */
package com.fr.plugin.injectable;

import com.fr.plugin.AbstractExtraClassManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum PluginModule {
    ExtraCore, ExtraDecision, ExtraMobile;

    private static final Map<PluginModule, AbstractExtraClassManager> AGENTS = new ConcurrentHashMap<PluginModule, AbstractExtraClassManager>();

    public static void registerAgent(PluginModule module, AbstractExtraClassManager agent) {
        AGENTS.put(module, agent);
    }

    public static AbstractExtraClassManager getAgent(PluginModule module) {
        return AGENTS.get(module);
    }
}
