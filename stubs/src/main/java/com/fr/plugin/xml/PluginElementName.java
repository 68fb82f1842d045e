/*
 * Stand-in for the maker's plugin framework (com.fr.plugin.xml): the elements of a plugin's plugin.xml that are
 * read by name.
 */
package com.fr.plugin.xml;

public enum PluginElementName {

    /**
     * The versions of the mobile app the plugin's mobile parts run in, as a version interval.
     */
    AppVersion("app-version");

    private final String tag;

    PluginElementName(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
