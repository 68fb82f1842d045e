/*
 * Holds named cell styles and moves them to and from XML. Reading follows the reader's callbacks:
 * the attribute pass empties the map, and each SAttr child adds one Style under its name
 * attribute. Writing emits one Styles element with an SAttr for each entry whose style is not
 * null. The put and getAllStyles methods work on the same backing map that reading and writing
 * use.
 */
package com.fr.decision.config;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Style;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StyleMap implements XMLable {

    private Map<String, Style> styleMap;

    public StyleMap() {
        this.styleMap = new HashMap<String, Style>();
    }

    public void readXML(XMLableReader reader) {
        // attribute
        if (reader.isAttr()) {
            // clear
            styleMap.clear();
        }
        // child node
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            // style attribute.
            if ("SAttr".equals(name)) {
                String styleName;
                // name
                if ((styleName = reader.getAttrAsString("name", null)) == null) {
                    styleName = "";
                }
                // attribute.
                reader.readXMLObject(new XMLObject(styleName) {
                    public void readXML(XMLableReader reader) {
                        // style.
                        if (reader.isChildNode() && "Style".equals(reader.getTagName())) {
                            Style style = BaseXMLUtils.readFullStyle(reader);
                            // The key is the name given to this XMLObject's constructor, so each
                            // style is stored under the name of its own SAttr element.
                            styleMap.put((String) this.getObject(), style);
                        }
                    }
                });
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Styles");
        Iterator styleNameIterator = styleMap.keySet().iterator();
        while (styleNameIterator.hasNext()) {
            String name = (String) styleNameIterator.next();
            Style style = styleMap.get(name);
            // Entries whose style is null are skipped, so they are gone after a write followed by
            // a read.
            if (style != null) {
                // name.
                writer.startTAG("SAttr").attr("name", name);
                BaseXMLUtils.writeStyle(writer, style);
                writer.end();
            }
        }
        writer.end();
    }

    @Override
    public Object clone() {
        throw new UnsupportedOperationException();
    }

    public void put(String tagName, Style style) {
        styleMap.put(tagName, style);
    }

    public Map<String, Style> getAllStyles() {
        // Returns the backing map itself, so changes made by the caller show up in later writes.
        return styleMap;
    }
}
