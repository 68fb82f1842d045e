/*
 * Stand-in for the maker's com.fr.web.core.config.ClusterNodeConfig: the name, IP and HTTP port set for each
 * cluster node (by node id), kept in the configuration store.
 */
package com.fr.web.core.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;

import java.util.HashMap;
import java.util.Map;

public class ClusterNodeConfig extends DefaultConfiguration {

    private static volatile ClusterNodeConfig config = null;

    private MapConf<Map<String, String>> names = Holders.map("names", new HashMap<String, String>(), String.class, String.class, null);

    private MapConf<Map<String, String>> ips = Holders.map("ips", new HashMap<String, String>(), String.class, String.class, null);

    private MapConf<Map<String, Integer>> httpPorts = Holders.map("httpPorts", new HashMap<String, Integer>(), String.class, Integer.class, null);

    public static ClusterNodeConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(ClusterNodeConfig.class);
        }
        return config;
    }

    /**
     * The name set for the node, null if none.
     */
    public String getName(String nodeId) {
        return names.get().get(nodeId);
    }

    public void setName(String nodeId, String name) {
        names.put(nodeId, name);
    }

    /**
     * The IP set for the node, null if none.
     */
    public String getIP(String nodeId) {
        return ips.get().get(nodeId);
    }

    public void setIP(String nodeId, String ip) {
        ips.put(nodeId, ip);
    }

    /**
     * The HTTP port set for the node, null if none.
     */
    public Integer getHttpPort(String nodeId) {
        return httpPorts.get().get(nodeId);
    }

    public void setHttpPort(String nodeId, int port) {
        httpPorts.put(nodeId, port);
    }
}
