/* Stand-in for the maker's query API (com.fr.stable.query): the plain query condition. */
package com.fr.stable.query.condition.impl;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.sort.SortItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueryConditionImpl implements QueryCondition {

    private final List<Restriction> restrictions = new ArrayList<Restriction>();
    private final List<SortItem> sortList = new ArrayList<SortItem>();
    private long skip;
    private long count;

    @Override
    public QueryCondition addRestriction(Restriction restriction) {
        if (restriction != null) {
            restrictions.add(restriction);
        }
        return this;
    }

    @Override
    public Restriction getRestriction() {
        return RestrictionFactory.and(restrictions);
    }

    @Override
    public QueryCondition addSort(String columnName) {
        return addSort(columnName, false);
    }

    @Override
    public QueryCondition addSort(String columnName, boolean desc) {
        sortList.add(new SortItem(columnName, desc));
        return this;
    }

    @Override
    public List<SortItem> getSortList() {
        return sortList;
    }

    @Override
    public QueryCondition skip(long skip) {
        this.skip = skip;
        return this;
    }

    @Override
    public long getSkip() {
        return skip;
    }

    @Override
    public QueryCondition count(long count) {
        this.count = count;
        return this;
    }

    @Override
    public long getCount() {
        return count;
    }

    @Override
    public boolean isRestrictionValid() {
        return !restrictions.isEmpty();
    }

    @Override
    public boolean isCountLimitValid() {
        return count > 0;
    }

    @Override
    public QueryCondition convertRestrictionColumnNames(Map<String, String> columnNames) {
        QueryConditionImpl copy = new QueryConditionImpl();
        for (Restriction restriction : restrictions) {
            copy.addRestriction(restriction.convertColumnNames(columnNames));
        }
        for (SortItem item : sortList) {
            String name = columnNames.get(item.getColumnName());
            copy.addSort(name == null ? item.getColumnName() : name, item.isDesc());
        }
        return copy.skip(skip).count(count);
    }
}
