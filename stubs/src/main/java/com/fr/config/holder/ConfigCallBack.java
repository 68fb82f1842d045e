/*
 * Stand-in for the maker's com.fr.config.holder.ConfigCallBack: told, after a change of a configuration it
 * accepts is committed, which @Check settings changed and their new values.
 */
package com.fr.config.holder;

import com.fr.config.Configuration;

import java.util.Map;

public interface ConfigCallBack {

    void change(Map<CheckedKey, Object> changes);

    boolean accept(Class<? extends Configuration> configClass);
}
