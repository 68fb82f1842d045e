/*
 * Stand-in for the maker's cloud center setting (com.fr.general.CloudCenterConfig): whether the server
 * may use the maker's online services.
 */
package com.fr.general;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class CloudCenterConfig extends DefaultConfiguration {

    private static volatile CloudCenterConfig config = null;

    private Conf<Boolean> online = Holders.simple(true);

    public static CloudCenterConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(CloudCenterConfig.class);
        }
        return config;
    }

    public boolean isOnline() {
        return online.get();
    }

    public void setOnline(boolean online) {
        this.online.set(online);
    }
}
