/*
 * Stand-in for the maker's com.fr.config.DefaultConfiguration: a Configuration whose name space is,
 * unless overridden, the simple name of its class.
 */
package com.fr.config;

public abstract class DefaultConfiguration extends Configuration {

    @Override
    public String getNameSpace() {
        return getClass().getSimpleName();
    }
}
