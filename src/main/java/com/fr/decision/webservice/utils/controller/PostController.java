/*
 * Post lookups for a user id. Methods returning Post give plain posts; those returning DepItem
 * give departments together with their posts, as a child list, a keyword search or the whole tree.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Post;

/**
 * 岗位与部门岗位的查找，超级管理员看到全部，普通（分级管理）用户只看到有权限的
 */
public interface PostController {

    Post[] getPositions(String userId, String keyword) throws Exception;

    Post[] getPositionsUnderParentDepartment(String userId, String parentDepartId, String keyword) throws Exception;

    /**
     * 父部门下的子部门与岗位
     */
    DepItem[] getDepPositionsUnderParentDepartment(String userId, String parentDepartId) throws Exception;

    DepItem[] searchDepRoles(String userId, String keyword) throws Exception;

    DepItem[] getDepartmentPostTree(String userId) throws Exception;
}
