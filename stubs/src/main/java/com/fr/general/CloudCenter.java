/*
 * Stand-in for the maker's directory of online service addresses (com.fr.general.CloudCenter): the
 * address (or value) of a kind of service comes from the setting "fine.cloud.<kind>" (a system
 * property), which only ever points at this machine; with no such setting the given default is used
 * (null if none), so no request goes to the maker's servers.
 */
package com.fr.general;

public class CloudCenter {

    static final String PROPERTY_PREFIX = "fine.cloud.";

    private static final CloudCenter INSTANCE = new CloudCenter();

    public static CloudCenter getInstance() {
        return INSTANCE;
    }

    public String acquireUrlByKind(String kind) {
        return acquireUrlByKind(kind, null);
    }

    public String acquireUrlByKind(String kind, String defaultValue) {
        return System.getProperty(PROPERTY_PREFIX + kind, defaultValue);
    }
}
