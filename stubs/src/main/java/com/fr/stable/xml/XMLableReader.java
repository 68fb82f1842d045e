/*
 * Stand-in for the maker's XML reader (com.fr.stable.xml.XMLableReader): a cursor on an element of a
 * parsed document, either on the element itself ("attr" state) or on one of its children ("child node"
 * state), as the XMLReadable being read sees it.
 */
package com.fr.stable.xml;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class XMLableReader {

    private final Element element;
    private final boolean attrState;

    private XMLableReader(Element element, boolean attrState) {
        this.element = element;
        this.attrState = attrState;
    }

    /**
     * A reader on the root element of the XML read from the stream.
     */
    public static XMLableReader create(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        return new XMLableReader(root, true);
    }

    public boolean isAttr() {
        return attrState;
    }

    public boolean isChildNode() {
        return !attrState;
    }

    public String getTagName() {
        return element.getTagName();
    }

    public String getAttrAsString(String name, String defaultValue) {
        return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
    }

    public boolean getAttrAsBoolean(String name, boolean defaultValue) {
        return element.hasAttribute(name) ? Boolean.parseBoolean(element.getAttribute(name)) : defaultValue;
    }

    public int getAttrAsInt(String name, int defaultValue) {
        try {
            return element.hasAttribute(name) ? Integer.parseInt(element.getAttribute(name).trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * All attributes of the element, by name, in document order.
     */
    public Map<String, String> getAttributes() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            map.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        return map;
    }

    /**
     * The text inside the element.
     */
    public String getElementValue() {
        return element.getTextContent();
    }

    /**
     * Lets the readable read the element this reader stands on: first the element itself, then each
     * child element in order.
     */
    public void readXMLObject(XMLReadable readable) {
        readable.readXML(new XMLableReader(element, true));
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                readable.readXML(new XMLableReader((Element) child, false));
            }
        }
    }
}
