/*
 * Stand-in for the maker's XML helpers (com.fr.general.xml.GeneralXMLTools): byte arrays as the
 * Base64 text of an element.
 */
package com.fr.general.xml;

import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Base64;

public class GeneralXMLTools {

    /**
     * The bytes written as the text of the element the reader stands on; null if it has none.
     */
    public static byte[] readByteArray(XMLableReader reader) {
        String text = reader.getElementValue();
        if (StringUtils.isBlank(text)) {
            return null;
        }
        return Base64.getMimeDecoder().decode(text.trim());
    }

    /**
     * Writes the bytes as the text of the current element.
     */
    public static void writeByteArray(XMLPrintWriter writer, byte[] bytes) {
        if (bytes != null) {
            writer.textNode(Base64.getEncoder().encodeToString(bytes));
        }
    }
}
