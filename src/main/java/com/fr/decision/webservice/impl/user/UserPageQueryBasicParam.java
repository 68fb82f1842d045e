/*
 * Immutable holder for one paged user search. Values are stored as given, with no check on page or
 * count and no check for a null keyword.
 */
package com.fr.decision.webservice.impl.user;

/**
 * 用户分页查询的基本参数：页码（从1开始）、每页数量和搜索关键字
 */
public class UserPageQueryBasicParam {

    private int page;
    private int count;
    private String keyword;

    public UserPageQueryBasicParam(int page, int count, String keyword) {
        this.page = page;
        this.count = count;
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }

    public String getKeyword() {
        return keyword;
    }
}
