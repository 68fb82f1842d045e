/*
 * Registry that maps each system name to its state server provider, filled with the three built-in
 * providers when the class loads.
 */
package com.fr.decision.webservice.v10.cluster.status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatusServiceBox {
    private static Map<String, StatusServiceProvider> map = new ConcurrentHashMap<String, StatusServiceProvider>();
    static {
        // register default status services
        register(new RedisService());
        register(new StandAloneService());
        register(new RedisClusterService());
    }

    /**
     * register service provider
     *
     * @param provider provider
     */
    public static void register(StatusServiceProvider provider) {
        // The first provider registered under a name wins; later ones with the same name are
        // ignored, so the built-ins cannot be replaced.
        if (!map.containsKey(provider.getSystemName())) {
            map.put(provider.getSystemName(), provider);
        }
    }

    /**
     * get provider by name
     *
     */
    public static StatusServiceProvider formSystemName(String name) throws IllegalArgumentException {
        // Unknown names raise IllegalArgumentException; a null name makes the ConcurrentHashMap
        // lookup throw NullPointerException instead.
        if (map.containsKey(name)) {
            return map.get(name);
        }
        throw new IllegalArgumentException("Non-existent status service: " + name);
    }
}
