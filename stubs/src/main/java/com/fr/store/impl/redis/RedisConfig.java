/*
 * Stand-in for the maker's Redis status service settings (com.fr.store.impl.redis.RedisConfig): the host,
 * port and password of one Redis server, kept in the configuration store.
 */
package com.fr.store.impl.redis;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class RedisConfig extends DefaultConfiguration {

    private static volatile RedisConfig config = null;

    private Conf<String> host = Holders.simple("localhost");

    private Conf<Integer> port = Holders.simple(6379);

    private Conf<String> password = Holders.simple("");

    public static RedisConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(RedisConfig.class);
        }
        return config;
    }

    public String getHost() {
        return host.get();
    }

    public void setHost(String host) {
        this.host.set(host);
    }

    public int getPort() {
        return port.get();
    }

    public void setPort(int port) {
        this.port.set(port);
    }

    public String getPassword() {
        return password.get();
    }

    public void setPassword(String password) {
        this.password.set(password);
    }
}
