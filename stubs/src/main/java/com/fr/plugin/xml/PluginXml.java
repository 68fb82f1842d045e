/*
 * Stand-in for the maker's plugin framework (com.fr.plugin.xml): a plugin's plugin.xml, whose elements are
 * looked up by name.
 */
package com.fr.plugin.xml;

import com.fr.log.FineLoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;

public class PluginXml {

    private final Element root;

    private PluginXml(Element root) {
        this.root = root;
    }

    /**
     * The plugin.xml file; a missing or unreadable file has no elements.
     */
    public static PluginXml read(File file) {
        if (file == null || !file.isFile()) {
            return new PluginXml(null);
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return new PluginXml(factory.newDocumentBuilder().parse(file).getDocumentElement());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Cannot read " + file, e);
            return new PluginXml(null);
        }
    }

    /**
     * The first element of the name, or null.
     */
    public PluginXmlElement getElement(PluginElementName name) {
        if (root == null) {
            return null;
        }
        NodeList list = root.getElementsByTagName(name.getTag());
        return list.getLength() == 0 ? null : new PluginXmlElement(list.item(0).getTextContent().trim());
    }
}
