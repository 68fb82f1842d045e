/*
 * Stand-in for the maker's connection settings (com.fr.file): the data connections by name. Kept in memory here;
 * keeping them in the configuration belongs with the data connection services.
 */
package com.fr.file;

import com.fr.data.impl.Connection;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionConfig {

    private static final ConnectionConfig INSTANCE = new ConnectionConfig();

    private final Map<String, Connection> connections = Collections.synchronizedMap(new LinkedHashMap<String, Connection>());

    public static ConnectionConfig getInstance() {
        return INSTANCE;
    }

    public Connection getConnection(String name) {
        return connections.get(name);
    }

    /**
     * A copy of the connections by name, in the order they were added.
     */
    public Map<String, Connection> getConnections() {
        synchronized (connections) {
            return new LinkedHashMap<String, Connection>(connections);
        }
    }

    public void addConnection(String name, Connection connection) {
        connections.put(name, connection);
    }

    public void removeConnection(String name) {
        connections.remove(name);
    }
}
