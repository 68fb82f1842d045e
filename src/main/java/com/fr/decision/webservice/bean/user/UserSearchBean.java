/*
 * Carries the parameters of a paged user search: department-post ids and whether their
 * sub-departments count, a keyword, page number and page size, an enable filter, and whether a
 * total count is wanted.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Arrays;
import java.util.List;

public class UserSearchBean extends BaseBean {

    private static final long serialVersionUID = -6350204171612680012L;

    /**
     * Defaults to true, so sub-departments are included unless a caller sets it to false.
     */
    private boolean contain = true;//与后面部门id集合对应，contain为true时，从集合查询所有子部门，false时仅从正在被查询的部门中分页查询

    /**
     * count and page default to 0 and are stored without any range check.
     */
    private int count;//页面内账号数量

    private List<String> depPostIds;//部门岗位id集合

    private String keyword;//按账号或者用户名查询关键词

    private int page;//第几页

    /**
     * Starts as ALL, which builds no restriction. Setting it to null replaces that default with
     * null.
     */
    private UserAvailableFilter userAvailableFilter = UserAvailableFilter.ALL;//是否可用的过滤条件

    private boolean needTotal = false;//返回的是否需要账号总量

    public boolean isContain() {
        return contain;
    }

    public void setContain(boolean contain) {
        this.contain = contain;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns a new array copy of the stored list, or null when no ids have been set.
     */
    public String[] getDepPostIds() {
        if(depPostIds != null){
            return depPostIds.toArray(new String[depPostIds.size()]);
        }
        return null;
    }

    /**
     * A null array is ignored and keeps any earlier list. A non-null one is wrapped with
     * Arrays.asList, so later writes to the caller's array show through the getter.
     */
    public void setDepPostIds(String[] depPostIds) {
        if(depPostIds != null){
            this.depPostIds = Arrays.asList(depPostIds);
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public UserAvailableFilter getUserAvailableFilter() {
        return userAvailableFilter;
    }

    public void setUserAvailableFilter(UserAvailableFilter userAvailableFilter) {
        this.userAvailableFilter = userAvailableFilter;
    }

    public boolean isNeedTotal() {
        return needTotal;
    }

    public void setNeedTotal(boolean needTotal) {
        this.needTotal = needTotal;
    }
}
