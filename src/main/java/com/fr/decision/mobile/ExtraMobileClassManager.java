/*
 * Singleton agent for the ExtraMobile plugin module, registered when the class loads. The static
 * block also mounts the ExtraMobile injections of plugins already running by then, since they
 * started before this agent existed. Both type-specific mount hooks return false and do nothing
 * else.
 */
package com.fr.decision.mobile;

import com.fr.plugin.AbstractExtraClassManager;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.plugin.manage.PluginManager;

/**
 * 插件注入移动端模块（extra-mobile）的接口实现
 */
public class ExtraMobileClassManager extends AbstractExtraClassManager {
    /**
     * Must stay above the static block: static initializers run in textual order, so moving it
     * below would register null.
     */
    private static ExtraMobileClassManager mobileClassManager = new ExtraMobileClassManager();
    static {
        PluginModule.registerAgent(PluginModule.ExtraMobile, mobileClassManager);
        // 本类加载之前已运行的插件，其移动端接口在此补挂载
        for (PluginContext context : PluginManager.getContexts()) {
            if (context.isRunning()) {
                for (PluginSingleInjection injection : context.getRuntime().getInjections(PluginModule.ExtraMobile)) {
                    mobileClassManager.mount(injection);
                }
            }
        }
    }

    public static ExtraMobileClassManager getInstance() {
        return mobileClassManager;
    }

    private ExtraMobileClassManager() {}

    @Override
    protected boolean mountSpecific(PluginSingleInjection pluginSingleInjection) {
        return false;
    }

    @Override
    protected boolean demountSpecific(PluginSingleInjection pluginSingleInjection) {
        return false;
    }
}
