/*
 * Stand-in for the maker's status service settings (com.fr.store.StateServerConfig): which status service
 * the state of the nodes is kept in (standalone, redis or redis_cluster) and whether it is shared, kept in
 * the configuration store.
 */
package com.fr.store;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class StateServerConfig extends DefaultConfiguration {

    private static volatile StateServerConfig config = null;

    private Conf<String> type = Holders.simple("standalone");

    private Conf<Boolean> shareMode = Holders.simple(false);

    public static StateServerConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(StateServerConfig.class);
        }
        return config;
    }

    public String getType() {
        return type.get();
    }

    public void setType(String type) {
        this.type.set(type);
    }

    public boolean isShareMode() {
        return shareMode.get();
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode.set(shareMode);
    }
}
