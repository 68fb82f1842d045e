/* Stand-in for the maker's query API (com.fr.stable.query): a rule on one column. */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ColumnRestriction implements Restriction {

    private final RestrictionType type;
    private final String columnName;
    private final Object value;

    public ColumnRestriction(RestrictionType type, String columnName, Object value) {
        this.type = type;
        this.columnName = columnName;
        this.value = value;
    }

    @Override
    public RestrictionType getType() {
        return type;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getColumnValue() {
        return (T) value;
    }

    @Override
    public Collection getColumnValues() {
        return value instanceof Collection ? (Collection) value : Collections.emptyList();
    }

    @Override
    public List<Restriction> getChildRestrictions() {
        return Collections.emptyList();
    }

    @Override
    public boolean hasChildRestrictions() {
        return false;
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> columnNames) {
        String name = columnNames.get(columnName);
        return name == null ? this : copy(name);
    }

    protected Restriction copy(String columnName) {
        return new ColumnRestriction(type, columnName, value);
    }
}
