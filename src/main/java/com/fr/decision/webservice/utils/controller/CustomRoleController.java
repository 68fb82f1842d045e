/*
 * Lookup and creation of custom roles for a user id. getCustomRoles works page by page, while
 * getAllCustomRoles takes only a keyword and has no paging.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.CustomRole;

/**
 * 自定义角色的查找与添加，超级管理员与普通（分级管理）用户各有一种实现
 */
public interface CustomRoleController {

    /**
     * 第page页的角色，多取一个用来判断是否有下一页
     */
    CustomRole[] getCustomRoles(String userId, int page, int count, String keyword) throws Exception;

    CustomRole[] getAllCustomRoles(String userId, String keyword) throws Exception;

    void addCustomRole(String userId, CustomRole role) throws Exception;
}
