/* Stand-in for the maker's query API (com.fr.stable.query): the column's value is none of a collection. */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Collection;

public class NotInRestriction extends ColumnRestriction {

    public NotInRestriction(String columnName, Collection values) {
        super(RestrictionType.NIN, columnName, values);
    }

    @Override
    protected Restriction copy(String columnName) {
        return new NotInRestriction(columnName, getColumnValues());
    }
}
