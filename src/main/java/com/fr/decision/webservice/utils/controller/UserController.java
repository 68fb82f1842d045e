/*
 * User queries for an acting user id. The findPage methods take a UserPageQueryBasicParam, while
 * the findAll methods take a plain keyword instead. The department-post, custom-role and
 * custom-role-within-dep-roles filters each have both forms, while the product-key and dep-roles
 * filters have only the paged form. The InDepRoles and ByDepRoles variants also take a
 * UserQueryDepFilterParam. Every method except the first two takes isComplement.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.impl.user.UserProductTypeQueryParam;
import com.fr.decision.webservice.impl.user.UserQueryDepFilterParam;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

/**
 * 用户的查找，超级管理员看到全部用户，普通（分级管理）用户只看到有权限的；
 * isComplement为true时找的是不在该部门岗位/角色中的用户
 */
public interface UserController {

    /**
     * The only method that accepts an extra QueryCondition, and one of the two without
     * isComplement.
     */
    DataList<User> findPageUsers(String userId, UserPageQueryBasicParam pageParam, QueryCondition extraCondition) throws Exception;

    DataList<User> findPageUsersByDepRoles(String userId, UserPageQueryBasicParam pageParam, UserQueryDepFilterParam depFilterParam) throws Exception;

    /**
     * The department and post arrive as two separate ids here, not as a combined id string.
     */
    DataList<User> findPageUsersByDepartmentPost(String userId, String departmentId, String postId, UserPageQueryBasicParam pageParam, boolean isComplement) throws Exception;

    DataList<User> findAllUsersByDepartmentPost(String userId, String departmentId, String postId, String keyword, boolean isComplement) throws Exception;

    DataList<User> findPageUsersInDepRolesByCustomRole(String userId, String roleId, UserPageQueryBasicParam pageParam, UserQueryDepFilterParam depFilterParam, boolean isComplement) throws Exception;

    DataList<User> findAllUsersInDepRolesByCustomRole(String userId, String roleId, String keyword, UserQueryDepFilterParam depFilterParam, boolean isComplement) throws Exception;

    DataList<User> findPageUsersByCustomRole(String userId, String roleId, UserPageQueryBasicParam pageParam, boolean isComplement) throws Exception;

    DataList<User> findAllUsersByCustomRole(String userId, String roleId, String keyword, boolean isComplement) throws Exception;

    /**
     * The product-key filters come in through UserProductTypeQueryParam, alongside the paging and
     * dep-filter parameters.
     */
    DataList<User> findPageUsersInDepRolesByProductKey(String userId, UserProductTypeQueryParam userProductTypeQueryParam, UserPageQueryBasicParam pageParam,
                                                       UserQueryDepFilterParam depFilterParam, boolean isComplement) throws Exception;

    DataList<User> findPageUsersByProductKey(String userId, UserProductTypeQueryParam userProductTypeQueryParam, UserPageQueryBasicParam pageParam, boolean isComplement) throws Exception;
}
