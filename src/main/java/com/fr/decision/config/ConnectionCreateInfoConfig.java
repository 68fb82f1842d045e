/*
 * Keeps the creation records of data connections in a map keyed by connection id, with getInstance
 * caching the instance from ConfigContext. addConnection writes the key onto the record before
 * storing it, and putting the same id again replaces the old record.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据连接创建信息配置，按连接id保存
 */
public class ConnectionCreateInfoConfig extends DefaultConfiguration {

    private ObjectMapConf<Map<String, ConnectionCreationInfo>> connections =
            Holders.objMap(new LinkedHashMap<String, ConnectionCreationInfo>(), String.class, ConnectionCreationInfo.class, true);
    private static volatile ConnectionCreateInfoConfig config = null;

    public static ConnectionCreateInfoConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(ConnectionCreateInfoConfig.class);
        }
        return config;
    }

    @Override
    public String getNameSpace() {
        return "ConnectionCreateInfoConfig";
    }

    public Map<String, ConnectionCreationInfo> getConnections() {
        return connections.get();
    }

    /**
     * 根据连接id获取创建信息，没有时返回null
     */
    public ConnectionCreationInfo getConnection(String id) {
        return (ConnectionCreationInfo) connections.get(id);
    }

    /**
     * 以连接id保存创建信息，信息的id即为该连接id
     */
    public void addConnection(String id, ConnectionCreationInfo info) {
        // Setting the id first keeps getId in line with the map key; for example,
        // addConnection("c1", info) leaves info.getId() returning "c1".
        info.setId(id);
        connections.put(id, info);
    }

    public void removeConnection(String id) {
        connections.remove(id);
    }
}
