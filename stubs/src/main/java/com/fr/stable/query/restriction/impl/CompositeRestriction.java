/* Stand-in for the maker's query API (com.fr.stable.query): and, or, not over child restrictions. */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CompositeRestriction implements Restriction {

    private final RestrictionType type;
    private final List<Restriction> children = new ArrayList<Restriction>();

    public CompositeRestriction(RestrictionType type, List<Restriction> children) {
        this.type = type;
        for (Restriction child : children) {
            if (child != null) {
                this.children.add(child);
            }
        }
    }

    @Override
    public RestrictionType getType() {
        return type;
    }

    @Override
    public String getColumnName() {
        return null;
    }

    @Override
    public <T> T getColumnValue() {
        return null;
    }

    @Override
    public Collection getColumnValues() {
        return Collections.emptyList();
    }

    @Override
    public List<Restriction> getChildRestrictions() {
        return children;
    }

    @Override
    public boolean hasChildRestrictions() {
        return !children.isEmpty();
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> columnNames) {
        List<Restriction> converted = new ArrayList<Restriction>();
        for (Restriction child : children) {
            converted.add(child.convertColumnNames(columnNames));
        }
        return new CompositeRestriction(type, converted);
    }
}
