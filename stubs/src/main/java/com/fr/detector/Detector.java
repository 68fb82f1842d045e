/*
 * Stand-in for the maker's com.fr.detector.Detector: checks that a status service answers, through the Redis
 * client. Each host(...) names a further server, the port(...) after it gives its port; the password is the
 * one of every server. A Redis server must answer PING; every server of a Redis cluster must answer PING and
 * report the cluster's state as ok.
 */
package com.fr.detector;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisException;

import java.util.ArrayList;
import java.util.List;

public class Detector {

    private static final int TIMEOUT = 3000;
    private static final String CLUSTER_OK = "cluster_state:ok";

    private final List<String> hosts = new ArrayList<String>();
    private final List<Integer> ports = new ArrayList<Integer>();
    private String password;
    private Server type;

    public Detector host(String host) {
        hosts.add(host);
        return this;
    }

    public Detector port(int port) {
        ports.add(port);
        return this;
    }

    public Detector password(String password) {
        this.password = password;
        return this;
    }

    public Detector type(Server type) {
        this.type = type;
        return this;
    }

    /**
     * @return true when every server answers
     * @throws DetectorException when a server is not named fully, can't be reached or refuses the password
     */
    public boolean ping() throws DetectorException {
        if (type == null || hosts.isEmpty() || hosts.size() != ports.size()) {
            throw new DetectorException("The status service servers are not set: " + hosts + " " + ports);
        }
        int count = type == Server.REDIS ? 1 : hosts.size();
        for (int i = 0; i < count; i++) {
            if (!ping(hosts.get(i), ports.get(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean ping(String host, int port) throws DetectorException {
        Jedis jedis = new Jedis(host, port, TIMEOUT);
        try {
            if (password != null && password.length() > 0) {
                jedis.auth(password);
            }
            if (!"PONG".equalsIgnoreCase(jedis.ping())) {
                return false;
            }
            return type != Server.REDIS_CLUSTER || jedis.clusterInfo().contains(CLUSTER_OK);
        } catch (JedisException e) {
            throw new DetectorException(type.getName() + " server " + host + ":" + port + " failed: " + e.getMessage(), e);
        } finally {
            jedis.close();
        }
    }
}
