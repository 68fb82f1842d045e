/*
 * Stand-in for the maker's directory of web site addresses (com.fr.general.SiteCenter): the address of a
 * kind of page comes from the setting "fine.site.<kind>" (a system property), which only ever points at
 * this machine; null when it is not set.
 */
package com.fr.general;

public class SiteCenter {

    private static final SiteCenter INSTANCE = new SiteCenter();

    public static SiteCenter getInstance() {
        return INSTANCE;
    }

    public String acquireUrlByKind(String kind) {
        return System.getProperty("fine.site." + kind);
    }
}
