/* Stand-in for the maker's query API (com.fr.stable.query): the column's value is one of a collection. */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Collection;

public class InRestriction extends ColumnRestriction {

    public InRestriction(String columnName, Collection values) {
        super(RestrictionType.IN, columnName, values);
    }

    @Override
    protected Restriction copy(String columnName) {
        return new InRestriction(columnName, getColumnValues());
    }
}
