/*
 * Stand-in for the maker's configuration base class (com.fr.config.Configuration): a singleton of settings,
 * obtained with ConfigContext.getConfigInstance(X.class), whose Conf fields are kept under the keys
 * "<nameSpace>.<field>" in FineDB.
 */
package com.fr.config;

public abstract class Configuration {

    /**
     * The prefix of the keys of this configuration's settings.
     */
    public abstract String getNameSpace();

    /**
     * Runs once, after the instance is made and its settings are bound.
     */
    protected void initialize() {
    }
}
