/*
 * Stand-in for the maker's query API (com.fr.stable.query): what a DAO query selects (the restrictions, all of
 * which must hold), in which order (the sort items) and which page (skip the first rows, then at most count rows).
 */
package com.fr.stable.query.condition;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.sort.SortItem;

import java.util.List;
import java.util.Map;

public interface QueryCondition {

    QueryCondition addRestriction(Restriction restriction);

    /**
     * The restrictions added so far, joined with AND; an AND without children when none was
     * added (callers iterate its children without a null check).
     */
    Restriction getRestriction();

    QueryCondition addSort(String columnName);

    QueryCondition addSort(String columnName, boolean desc);

    List<SortItem> getSortList();

    QueryCondition skip(long skip);

    long getSkip();

    /**
     * At most this many rows; 0 or less for all.
     */
    QueryCondition count(long count);

    long getCount();

    /**
     * True when the condition has restrictions.
     */
    boolean isRestrictionValid();

    /**
     * True when the condition limits the number of rows.
     */
    boolean isCountLimitValid();

    /**
     * A copy whose restrictions and sort items use the column names the map maps to (others stay as they are).
     */
    QueryCondition convertRestrictionColumnNames(Map<String, String> columnNames);
}
