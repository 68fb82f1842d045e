/*
 * Stand-in for the maker's Redis cluster status service settings (com.fr.store.impl.redis.RedisClusterConfig):
 * the servers of the cluster, kept in the configuration store (each server as a JSON text).
 */
package com.fr.store.impl.redis;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.config.utils.ValueReader;
import com.fr.config.utils.ValueWriter;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RedisClusterConfig extends DefaultConfiguration {

    private static final ObjectMapper JSON = new ObjectMapper();

    private static volatile RedisClusterConfig config = null;

    private ColConf<Collection<HostAndPort>> servers = Holders.collection(new ArrayList<HostAndPort>(), HostAndPort.class);

    static {
        ValueWriter.registerWriter(HostAndPort.class, new ValueWriter<HostAndPort>() {
            @Override
            public String writeObject(HostAndPort object) {
                try {
                    return JSON.writeValueAsString(object);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        ValueReader.registerReader(HostAndPort.class, new ValueReader<HostAndPort>() {
            @Override
            public HostAndPort covert(String value) {
                try {
                    return JSON.readValue(value, HostAndPort.class);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public static RedisClusterConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(RedisClusterConfig.class);
        }
        return config;
    }

    public List<HostAndPort> getServers() {
        return new ArrayList<HostAndPort>(servers.get());
    }

    public void setServers(List<HostAndPort> servers) {
        this.servers.set(servers);
    }

    public void addServer(HostAndPort server) {
        this.servers.add(server);
    }
}
