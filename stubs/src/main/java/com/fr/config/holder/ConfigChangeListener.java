/*
 * Stand-in for the maker's com.fr.config.holder.ConfigChangeListener: told after a change of a configuration
 * it accepts is committed.
 */
package com.fr.config.holder;

import com.fr.config.Configuration;

public interface ConfigChangeListener {

    void change();

    boolean accept(Class<? extends Configuration> configClass);
}
