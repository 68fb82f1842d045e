/*
 * Extends the authority controller with clearing of one expand type of authorities. It covers a
 * user, a custom role, or a department-post role, and each operation is marked as a DML action.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.Authority;
import com.fr.stable.db.annotation.DataOperatorAction;

public interface DefaultAuthorityController extends AuthorityController<Authority> {

    /**
     * 清空用户的指定类型权限
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearUserAuthorityOfExpandType(String userId, int expandType) throws Exception;

    /**
     * 清空自定义角色的指定类型权限
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearCustomAuthorityOfExpandType(String customId, int expandType) throws Exception;

    /**
     * 清空岗位角色的指定类型权限
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearDepAuthorityOfExpandType(String departmentId, String postId, int expandType) throws Exception;
}
