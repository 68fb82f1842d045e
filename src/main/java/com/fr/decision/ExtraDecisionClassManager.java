/*
 * Lazily created singleton that plugs into the plugin framework as the ExtraDecision agent. It
 * mounts and demounts no plugin injections of its own.
 */
package com.fr.decision;

import com.fr.plugin.AbstractExtraClassManager;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.stable.plugin.ExtraDecisionClassManagerProvider;

public class ExtraDecisionClassManager extends AbstractExtraClassManager implements ExtraDecisionClassManagerProvider {
    private static ExtraDecisionClassManager decisionClassManager = new ExtraDecisionClassManager();
    static {
        // Registration happens once, when the class is first loaded.
        PluginModule.registerAgent(PluginModule.ExtraDecision,decisionClassManager);
    }

    public static ExtraDecisionClassManager getInstance() {
        return decisionClassManager;
    }

    private ExtraDecisionClassManager() {}

    @Override
    protected boolean mountSpecific(PluginSingleInjection pluginSingleInjection) {
        // Returning false reports that no plugin injection is handled here; the same holds for
        // demounting.
        return false;
    }

    @Override
    protected boolean demountSpecific(PluginSingleInjection pluginSingleInjection) {
        return false;
    }
}
