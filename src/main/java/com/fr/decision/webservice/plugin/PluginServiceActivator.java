/*
 * Module hook that starts the shared plugin HTTP handler registry and, on stop, detaches its
 * plugin listeners.
 */
package com.fr.decision.webservice.plugin;

import com.fr.module.Activator;

public class PluginServiceActivator extends Activator {

    @Override
    public void start() {
        PluginServiceManager.getInstance().init();
    }

    @Override
    public void stop() {
        PluginServiceManager.getInstance().destroy();
    }
}
