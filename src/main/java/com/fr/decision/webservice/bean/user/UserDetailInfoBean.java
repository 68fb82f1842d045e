/*
 * Bean that pairs the names of a user's custom roles with the user's department-post entries. Both
 * lists stay null until their setters run.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;
import java.util.Map;

/**
 * 用户的详细信息：所属自定义角色的名称，以及部门岗位（每项有departments部门全路径和jobTitle岗位名）
 */
public class UserDetailInfoBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private List<String> customRoleNames;
    /**
     * Each map is one post entry keyed by strings; the bean itself does not check which keys a map
     * holds.
     */
    private List<Map<String, String>> departmentPosts;

    public List<String> getCustomRoleNames() {
        return customRoleNames;
    }

    public void setCustomRoleNames(List<String> customRoleNames) {
        this.customRoleNames = customRoleNames;
    }

    public List<Map<String, String>> getDepartmentPosts() {
        return departmentPosts;
    }

    public void setDepartmentPosts(List<Map<String, String>> departmentPosts) {
        this.departmentPosts = departmentPosts;
    }
}
