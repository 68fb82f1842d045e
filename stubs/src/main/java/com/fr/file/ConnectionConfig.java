/*
 * Stand-in for the maker's connection settings (com.fr.file): the data connections by name, in the order they were
 * added, kept through the configuration layer (each connection's settings under "ConnectionConfig.connections.<name>").
 */
package com.fr.file;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.data.impl.Connection;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionConfig extends DefaultConfiguration {

    private ObjectMapConf<Map<String, Connection>> connections =
            Holders.objMap(new LinkedHashMap<String, Connection>(), String.class, Connection.class, true);

    public static ConnectionConfig getInstance() {
        return ConfigContext.getConfigInstance(ConnectionConfig.class);
    }

    /**
     * The connection of the name, or null.
     */
    public Connection getConnection(String name) {
        return (Connection) connections.get(name);
    }

    /**
     * The connections by name.
     */
    public Map<String, Connection> getConnections() {
        return connections.get();
    }

    /**
     * The connections of the class (or a subclass) by name.
     */
    public <T extends Connection> Map<String, T> getDesignateConnections(Class<T> type) {
        Map<String, T> result = new LinkedHashMap<String, T>();
        for (Map.Entry<String, Connection> entry : getConnections().entrySet()) {
            if (type.isInstance(entry.getValue())) {
                result.put(entry.getKey(), type.cast(entry.getValue()));
            }
        }
        return result;
    }

    /**
     * Keeps the connection under the name, in place of one of that name.
     */
    public void addConnection(String name, Connection connection) {
        connections.put(name, connection);
    }

    public void removeConnection(String name) {
        connections.remove(name);
    }
}
