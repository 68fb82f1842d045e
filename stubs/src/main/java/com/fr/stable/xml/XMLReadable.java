/*
 * Stand-in for the maker's XML reading interface (com.fr.stable.xml.XMLReadable).
 */
package com.fr.stable.xml;

public interface XMLReadable {

    /**
     * Called by {@link XMLableReader#readXMLObject} once for the element itself ({@code isAttr()})
     * and once for each child element ({@code isChildNode()}).
     */
    void readXML(XMLableReader reader);
}
