/*
 * Carries a set of department-post ids and a search keyword as a plain bean.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

public class UserClearSelectAllBean extends BaseBean {

    private static final long serialVersionUID = 1514415198327517936L;

    /**
     * depPostIds starts as an empty array, but the setter stores whatever it is given, including
     * null. The getter returns that same array without copying it.
     */
    private String[] depPostIds = new String[0];

    private String keyword;

    public String[] getDepPostIds() {
        return depPostIds;
    }

    public void setDepPostIds(String[] depPostIds) {
        this.depPostIds = depPostIds;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
