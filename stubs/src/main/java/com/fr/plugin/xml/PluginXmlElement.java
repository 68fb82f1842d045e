/*
 * Stand-in for the maker's plugin framework (com.fr.plugin.xml): an element of a plugin's plugin.xml.
 */
package com.fr.plugin.xml;

public class PluginXmlElement {

    private final String content;

    public PluginXmlElement(String content) {
        this.content = content;
    }

    /**
     * The text of the element, trimmed.
     */
    public String getContent() {
        return content;
    }
}
