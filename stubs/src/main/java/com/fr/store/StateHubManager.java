/*
 * Stand-in for the maker's shared state store (com.fr.store): hands out the store of a name, the same one for
 * every caller.
 */
package com.fr.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StateHubManager {

    private static final Map<String, StateHubService> SERVICES = new ConcurrentHashMap<String, StateHubService>();

    public static StateHubService applyForService(String name) {
        StateHubService service = SERVICES.get(name);
        if (service == null) {
            SERVICES.putIfAbsent(name, new StateHubService());
            service = SERVICES.get(name);
        }
        return service;
    }
}
