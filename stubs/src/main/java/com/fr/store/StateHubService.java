/*
 * Stand-in for the maker's shared state store (com.fr.store): a named map of state shared by the nodes of a
 * cluster. This server is a single node, so the state is kept in memory; a value put with a time to live
 * (in milliseconds) is gone after it.
 */
package com.fr.store;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StateHubService {

    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<String, Long>();
    private final Map<String, Long> putTimes = new ConcurrentHashMap<String, Long>();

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
        putTimes.put(key, System.currentTimeMillis());
    }

    public void put(String key, Object value, long timeToLive) {
        values.put(key, value);
        expiries.put(key, System.currentTimeMillis() + timeToLive);
        putTimes.put(key, System.currentTimeMillis());
    }

    public void delete(String key) {
        values.remove(key);
        expiries.remove(key);
        putTimes.remove(key);
    }

    /**
     * The keys that hold a value (not expired).
     */
    public Set<String> keys() {
        Set<String> keys = new HashSet<String>();
        for (String key : values.keySet()) {
            if (get(key) != null) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * The keys whose value is the alias (for example the clients of one user).
     */
    public Set<String> keysOfSameAlias(String alias) {
        Set<String> keys = new HashSet<String>();
        for (String key : keys()) {
            if (alias != null && alias.equals(values.get(key))) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * When the key's value was put (milliseconds), 0 if it holds none.
     */
    public long getPutTime(String key) {
        Long time = get(key) == null ? null : putTimes.get(key);
        return time == null ? 0 : time;
    }
}
