/*
 * Stand-in for the maker's com.fr.transaction.Worker: a change of settings that Configurations.update runs
 * as one transaction; targets() names the configuration classes it changes.
 */
package com.fr.transaction;

import com.fr.config.Configuration;

public interface Worker {

    void run();

    Class<? extends Configuration>[] targets();
}
