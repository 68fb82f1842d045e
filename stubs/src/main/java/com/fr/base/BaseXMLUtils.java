/*
 * Stand-in for the maker's XML helpers for base objects (com.fr.base.BaseXMLUtils): a Style as a
 * "Style" element whose attributes are the style's attributes.
 */
package com.fr.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Map;

public class BaseXMLUtils {

    /**
     * The style of the "Style" element the reader stands on.
     */
    public static Style readFullStyle(XMLableReader reader) {
        Style style = new Style();
        style.attributes.putAll(reader.getAttributes());
        return style;
    }

    public static void writeStyle(XMLPrintWriter writer, Style style) {
        writer.startTAG("Style");
        for (Map.Entry<String, String> entry : style.attributes.entrySet()) {
            writer.attr(entry.getKey(), entry.getValue());
        }
        writer.end();
    }
}
