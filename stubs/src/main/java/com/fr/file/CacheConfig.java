/*
 * Stand-in for the maker's com.fr.file.CacheConfig: the cache settings of the report engine (the shared data
 * set cache and whether templates are always read again from their files), kept in the configuration store.
 */
package com.fr.file;

import com.fr.cache.CacheConfiguration;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class CacheConfig extends DefaultConfiguration {

    private static volatile CacheConfig config = null;

    private Conf<CacheConfiguration> dbConfig = Holders.obj(new CacheConfiguration(), CacheConfiguration.class);

    private Conf<Boolean> alwaysReloadTpl = Holders.simple(false);

    public static CacheConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(CacheConfig.class);
        }
        return config;
    }

    public CacheConfiguration getDbConfig() {
        return dbConfig.get();
    }

    public void setDbConfig(CacheConfiguration configuration) {
        this.dbConfig.set(configuration);
    }

    public boolean isAlwaysReloadTpl() {
        return alwaysReloadTpl.get();
    }

    public void setAlwaysReloadTpl(boolean alwaysReloadTpl) {
        this.alwaysReloadTpl.set(alwaysReloadTpl);
    }
}
