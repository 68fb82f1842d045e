/*
 * Stand-in for the maker's plugin module start (com.fr.plugin): loads the workspace's installed plugins and runs
 * the active ones (so that their providers are mounted before the platform's services read them), and tells the
 * plugin store where the web folder is; stopping stops the plugins.
 */
package com.fr.plugin;

import com.fr.module.Activator;
import com.fr.plugin.manage.PluginManager;

import javax.servlet.ServletContext;

public class PluginActivator extends Activator {

    @Override
    public void start() {
        ServletContext servletContext = (ServletContext) upFindSingleton(ServletContext.class);
        if (servletContext != null) {
            PluginStoreConstants.setWebRoot(servletContext.getRealPath("/"));
        }
        PluginManager.start();
    }

    @Override
    public void stop() {
        PluginManager.stop();
    }
}
