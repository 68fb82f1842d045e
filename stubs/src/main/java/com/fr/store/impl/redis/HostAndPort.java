/*
 * Stand-in for the maker's com.fr.store.impl.redis.HostAndPort: one server of a Redis cluster, with the
 * password it is reached with.
 */
package com.fr.store.impl.redis;

public class HostAndPort {

    private String host;
    private int port;
    private String password;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
