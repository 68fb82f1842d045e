/*
 * Adds DML operations that clear a subject's external authorities for a user, a custom role, or a
 * department-post pair. BaseExternalAuthorityController implements them as deletes scoped to its
 * authority entity type.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.BaseAuthority;
import com.fr.stable.db.annotation.DataOperatorAction;

public interface DefaultExternalAuthorityController<T extends BaseAuthority> extends AuthorityController<T> {

    /**
     * 清空用户的外部权限
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearUserExternalAuthority(String userId) throws Exception;

    /**
     * 清空自定义角色的外部权限
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearCustomExternalAuthority(String customId) throws Exception;

    /**
     * 清空岗位角色的外部权限
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearDepExternalAuthority(String departmentId, String postId) throws Exception;
}
