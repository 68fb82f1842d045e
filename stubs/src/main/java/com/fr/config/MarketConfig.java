/*
 * Stand-in for the maker's market settings (com.fr.config.MarketConfig): the maker's online services (here the
 * SMS platform) are not reachable from this server, so they are off.
 */
package com.fr.config;

public class MarketConfig {

    private static final MarketConfig INSTANCE = new MarketConfig();

    public static MarketConfig getInstance() {
        return INSTANCE;
    }

    public boolean isSMSOpen() {
        return false;
    }
}
