/* Stand-in for the maker's query API (com.fr.stable.query): one page of query results with the count of all matching rows. */
package com.fr.stable.query.data;

import java.util.ArrayList;
import java.util.List;

public class DataList<T> {

    private List<T> list = new ArrayList<T>();
    private long totalCount;

    public DataList() {
    }

    public DataList(List<T> list, long totalCount) {
        this.list = list;
        this.totalCount = totalCount;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    public DataList<T> list(List<T> list) {
        setList(list);
        return this;
    }

    public DataList<T> totalCount(long totalCount) {
        setTotalCount(totalCount);
        return this;
    }
}
