/*
 * Holds URL aliases contributed by plugins or registered directly, and maps an incoming path to
 * its target. init loads alias providers present at startup and subscribes to plugin run and stop
 * events so providers are added and removed as plugins change; destroy unsubscribes. resolveAlias
 * walks the container and rewrites the path with the first alias that matches.
 */
package com.fr.decision.webservice.url;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.URLAliasProvider;
import com.fr.decision.webservice.url.alias.URLAlias;
import com.fr.decision.webservice.url.alias.URLAliasUtil;
import com.fr.decision.webservice.url.provider.URLAliasProviderContainer;
import com.fr.decision.webservice.url.provider.URLAliasRegister;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.util.Set;

public class URLAliasManager {
    
    private static URLAliasManager instance = new URLAliasManager();
    
    public static URLAliasManager getInstance() {
        return instance;
    }
    
    private URLAliasManager() {
        
    }
    
    /**
     * Shared by every method here; holds both plugin providers and URLAliasRegister objects, and
     * is iterated as URLAlias values.
     */
    private URLAliasProviderContainer aliasCollection = new URLAliasProviderContainer();
    
    public void init() {
        Set<URLAliasProvider> urlAliasProviders = ExtraDecisionClassManager.getInstance().getArray("URLAliasProvider");
        if (!urlAliasProviders.isEmpty()) {
            for (URLAliasProvider provider : urlAliasProviders) {
                aliasCollection.add(provider);
            }
        }
        EventDispatcher.listen(PluginEventType.AfterRun, validListener);
        EventDispatcher.listen(PluginEventType.BeforeStop, invalidListener);
    }
    
    public void destroy() {
        EventDispatcher.stopListen(validListener);
        EventDispatcher.stopListen(invalidListener);
    }

    /**
     * Lets code register aliases outside the plugin event flow; removeAlias takes them out again.
     */
    public void addAlias(URLAliasRegister aliases) {
        aliasCollection.add(aliases);
    }

    public void removeAlias(URLAliasRegister aliases) {
        aliasCollection.remove(aliases);
    }

    /**
     * 解析路径别名，获取实际路径
     *
     * @param path 别名路径
     * @return 一旦路径在别名栏内，返回实际路径；否则，返回null
     */
    public String resolveAlias(String path) {
        for (URLAlias alias : aliasCollection) {
            // URLAliasUtil decides whether the path matches this alias and reports a suffix path.
            URLAliasUtil.URLAliasMatch match = URLAliasUtil.matchAlias(path, alias);
            if (match.isMatch()) {
                // With a non-empty suffix the result is the target URL joined with that suffix by
                // pathJoin; with none it is the target URL as is.
                return StringUtils.isNotEmpty(match.getSuffixPath()) ? StableUtils.pathJoin(alias.getTargetURL(), match.getSuffixPath()) : alias.getTargetURL();
            }
        }
        // Null means no alias matched, which includes an empty container.
        return null;
    }

    private void dealDynamicPluginInstall(PluginContext pluginContext) {
        Set<URLAliasProvider> providers = pluginContext.getRuntime().get("URLAliasProvider");
        // Plugins without URL alias providers change nothing.
        if (providers == null || providers.isEmpty()) {
            return;
        }
        for (URLAliasProvider provider : providers) {
            aliasCollection.add(provider);
        }
    }

    private void dealDynamicPluginUninstall(PluginContext pluginContext) {
        Set<URLAliasProvider> providers = pluginContext.getRuntime().get("URLAliasProvider");
        if (providers == null || providers.isEmpty()) {
            return;
        }
        for (URLAliasProvider provider : providers) {
            aliasCollection.remove(provider);
        }
    }

    /**
     * Fires after a plugin starts running to add its providers; invalidListener removes them
     * before the plugin stops.
     */
    private Listener<PluginContext> validListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            dealDynamicPluginInstall(param);
        }
    };
    private Listener<PluginContext> invalidListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            dealDynamicPluginUninstall(param);
        }
    };
}
