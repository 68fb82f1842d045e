/*
 * Stand-in for the maker's shared state store (com.fr.store): a named map of state shared by the nodes of a
 * cluster. This server is a single node, so the state is kept in memory; a value put with a time to live
 * (in milliseconds) is gone after it.
 */
package com.fr.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StateHubService {

    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<String, Long>();

    public Object get(String key) {
        Long expiry = expiries.get(key);
        if (expiry != null && expiry < System.currentTimeMillis()) {
            delete(key);
        }
        return values.get(key);
    }

    public void put(String key, Object value) {
        expiries.remove(key);
        values.put(key, value);
    }

    public void put(String key, Object value, long timeToLive) {
        values.put(key, value);
        expiries.put(key, System.currentTimeMillis() + timeToLive);
    }

    public void delete(String key) {
        values.remove(key);
        expiries.remove(key);
    }
}
