/*
 * Pages an in-memory list. The constructor only stores the request, so computeIndex must be called
 * before getStart, getEnd or getPageNo give meaningful values. computeIndex clamps the page number
 * and fills the half-open range on the same object, then returns it.
 */
package com.fr.decision.webservice.utils;

import java.util.List;

/**
 * 内存中列表的分页: 页码从1开始, 超出范围的页码落到第一页或最后一页
 */
public class ListPageHelper<T> {

    private int pageNo;
    private final int pageSize;
    private final List<T> rawData;
    private int start;
    private int end;

    public ListPageHelper(int pageNo, int pageSize, List<T> rawData) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.rawData = rawData;
    }

    /**
     * 算出当前页在列表中的起止下标 [start, end)
     */
    public static <T> ListPageHelper<T> computeIndex(ListPageHelper<T> helper) {
        int total = helper.rawData == null ? 0 : helper.rawData.size();
        // A page size of zero or less is treated as 1, so the division below cannot fail.
        int size = Math.max(helper.pageSize, 1);
        // Ceiling division, kept at one page or more. An empty or null list still gives page 1
        // with start = end = 0, and e.g. 23 items at size 10 give 3 pages.
        int pageCount = Math.max((total + size - 1) / size, 1);
        // Page 0 or a negative page becomes 1, and page 9 of 3 becomes 3. For example, page 3 of
        // 23 items at size 10 gives start 20 and end 23.
        helper.pageNo = Math.min(Math.max(helper.pageNo, 1), pageCount);
        helper.start = (helper.pageNo - 1) * size;
        helper.end = Math.min(helper.start + size, total);
        return helper;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
