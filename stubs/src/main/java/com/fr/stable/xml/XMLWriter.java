/*
 * Stand-in for the maker's XML writing interface (com.fr.stable.xml.XMLWriter).
 */
package com.fr.stable.xml;

public interface XMLWriter {

    void writeXML(XMLPrintWriter writer);
}
