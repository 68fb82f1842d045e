/*
 * Department lookups scoped by the acting user's id. There are two separate root methods, one for
 * the department tree and one for the department-post tree, plus child listing, keyword search and
 * the whole tree.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.Department;

/**
 * 部门的查找，超级管理员看到全部部门，普通（分级管理）用户只看到有权限的
 */
public interface DepartmentController {

    Department[] getDepartmentsUnderParentDepartment(String userId, String parentDepartId) throws Exception;

    /**
     * 部门树的根（部门管理用）
     */
    Department getDepartmentRoot(String userId) throws Exception;

    /**
     * 部门岗位树的根（岗位管理用）
     */
    Department getDepRoleRoot(String userId) throws Exception;

    Department[] searchDepartments(String userId, String keyword) throws Exception;

    Department[] getDepartmentTree(String userId) throws Exception;
}
