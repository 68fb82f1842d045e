package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * 部门
 */
public interface DepartmentController extends BaseController<Department> {

    /**
     * 获得部门树
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<DepItem> findDepTree(QueryCondition queryCondition) throws Exception;

    /**
     * 获得部门树（不包含岗位角色）
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findDepartmentTree(QueryCondition queryCondition) throws Exception;

    /**
     * 获得岗位对应的部门
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findByPost(String postId, QueryCondition queryCondition) throws Exception;

    /**
     * 获得子部门
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findChildren(String departmentId, QueryCondition queryCondition) throws Exception;

    /**
     * 获得父部门
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    Department findParent(String departmentId) throws Exception;

    /**
     * 根据UserID，获得其所在的所有系统部门
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findByUser(String userId, QueryCondition queryCondition) throws Exception;

    /**
     * 根据UserID，获得其所有部门岗位，仅包含岗位角色。
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<DepRole> findDepRoleByUser(String userId) throws Exception;

    /**
     * 根据权限ID，筛选指定权限的岗位角色。
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findByAuthority(String authorityId, AuthorityQueryType queryType, boolean addFakeRoot, QueryCondition queryCondition) throws Exception;

    /**
     * 根据权限ID，筛选指定权限的岗位角色。
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findByAuthority(String authorityId, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception;

    /**
     * 根据权限ID和目标对象类型，筛选指定权限的岗位角色。
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findByAuthority(String authorityId, Class targetType, AuthorityQueryType queryType, boolean addFakeRoot, QueryCondition queryCondition) throws Exception;

    /**
     * 根据权限ID和目标对象类型，筛选指定权限的岗位角色。
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findByAuthority(String authorityId, Class targetType, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception;

    /**
     * 获得指定的岗位角色
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DepRole getDepRole(String departmentId, String postId) throws Exception;

    /**
     * 获得指定的岗位角色
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DepRole getDepRoleById(String depRoleId) throws Exception;
}
