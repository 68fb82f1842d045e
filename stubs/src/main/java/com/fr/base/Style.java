/*
 * Stand-in for the maker's cell style (com.fr.base.Style): here only a set of named style attributes
 * (font, colours, alignment, ...) as text, kept and written back as read.
 */
package com.fr.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class Style {

    final Map<String, String> attributes = new LinkedHashMap<String, String>();

    @Override
    public boolean equals(Object o) {
        return o instanceof Style && attributes.equals(((Style) o).attributes);
    }

    @Override
    public int hashCode() {
        return attributes.hashCode();
    }
}
