/*
 * Stand-in for the maker's XML writer (com.fr.stable.xml.XMLPrintWriter): writes elements, attributes
 * and text in a chain (startTAG(..).attr(..).end()).
 */
package com.fr.stable.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

public class XMLPrintWriter {

    private final PrintWriter out;
    private final Deque<String> tags = new ArrayDeque<String>();
    /** True while the last start tag is not yet closed with ">" (attributes may still follow). */
    private boolean startTagOpen;

    private XMLPrintWriter(Writer writer) {
        this.out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
    }

    public static XMLPrintWriter create(Writer writer) {
        return new XMLPrintWriter(writer);
    }

    public static XMLPrintWriter create(OutputStream out) {
        return new XMLPrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    }

    public XMLPrintWriter startTAG(String tag) {
        closeStartTag();
        out.print('<');
        out.print(tag);
        tags.push(tag);
        startTagOpen = true;
        return this;
    }

    public XMLPrintWriter attr(String name, String value) {
        if (!startTagOpen) {
            throw new IllegalStateException("attribute " + name + " outside of a start tag");
        }
        if (value != null) {
            out.print(' ');
            out.print(name);
            out.print("=\"");
            out.print(escape(value));
            out.print('"');
        }
        return this;
    }

    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, long value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, double value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter textNode(String text) {
        closeStartTag();
        if (text != null) {
            out.print(escape(text));
        }
        return this;
    }

    /**
     * Closes the innermost open element.
     */
    public XMLPrintWriter end() {
        String tag = tags.pop();
        if (startTagOpen) {
            out.print("/>");
            startTagOpen = false;
        } else {
            out.print("</");
            out.print(tag);
            out.print('>');
        }
        return this;
    }

    public void flush() {
        out.flush();
    }

    public void close() {
        out.close();
    }

    private void closeStartTag() {
        if (startTagOpen) {
            out.print('>');
            startTagOpen = false;
        }
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
