/*
 * Stand-in for the maker's query API (com.fr.stable.query): one rule a row must meet, on a column (an entity
 * attribute name, or a dotted path) or made of child restrictions (and, or, not).
 */
package com.fr.stable.query.restriction;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface Restriction {

    RestrictionType getType();

    /**
     * The column the rule is on; null for and, or, not.
     */
    String getColumnName();

    /**
     * The value compared with: an object, a collection (in, not in) or a SubQuery (in query, not in query).
     */
    <T> T getColumnValue();

    /**
     * The values of in and not in; empty for the others.
     */
    Collection getColumnValues();

    /**
     * The parts of and, or, not; empty for the others.
     */
    List<Restriction> getChildRestrictions();

    boolean hasChildRestrictions();

    /**
     * The same rule with the column names the map maps replaced (also in child restrictions).
     */
    Restriction convertColumnNames(Map<String, String> columnNames);
}
