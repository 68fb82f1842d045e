/*
 * Stand-in for the maker's com.fr.data.impl.config.LifecycleConfig: the life cycle of the engine's data
 * (a count of units; 0 keeps the default), kept in the configuration store.
 */
package com.fr.data.impl.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class LifecycleConfig extends DefaultConfiguration {

    private static volatile LifecycleConfig config = null;

    private Conf<Integer> lifeCycle = Holders.simple(0);

    public static LifecycleConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(LifecycleConfig.class);
        }
        return config;
    }

    public int getLifeCycle() {
        return lifeCycle.get();
    }

    public void setLifeCycle(int lifeCycle) {
        this.lifeCycle.set(lifeCycle);
    }
}
