/*
 * Stand-in for the maker's com.fr.detector.Server: the kinds of status service server a detector can reach,
 * named as the status service settings name them.
 */
package com.fr.detector;

public enum Server {

    REDIS("redis"),

    REDIS_CLUSTER("redis_cluster");

    private final String name;

    Server(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The kind of the name (as "redis" or "redis_cluster"); an unknown name is refused.
     */
    public static Server fromString(String name) {
        for (Server server : values()) {
            if (server.name.equalsIgnoreCase(name)) {
                return server;
            }
        }
        throw new IllegalArgumentException("Unknown status server: " + name);
    }
}
