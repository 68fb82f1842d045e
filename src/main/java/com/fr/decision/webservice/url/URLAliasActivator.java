/*
 * Module hook that starts the shared URL alias manager and, on stop, detaches its plugin
 * listeners.
 */
package com.fr.decision.webservice.url;

import com.fr.module.Activator;

public class URLAliasActivator extends Activator {

    @Override
    public void start() {
        URLAliasManager.getInstance().init();
    }

    @Override
    public void stop() {
        URLAliasManager.getInstance().destroy();
    }
}
