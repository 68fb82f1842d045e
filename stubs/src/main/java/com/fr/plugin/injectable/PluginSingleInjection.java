/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): one provider of a plugin, under the tag
 * (extension point name) it is injected at.
 */
package com.fr.plugin.injectable;

public class PluginSingleInjection {

    private final String name;
    private final Object object;

    public PluginSingleInjection(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }
}
