/*
 * Query contract for custom roles beyond the generic data operations. It finds the roles linked to
 * a user, and the roles filtered by whether they hold a given authority. Each query is further
 * narrowed by a caller-supplied condition and is marked as a QUERY action.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

public interface CustomRoleController extends BaseController<CustomRole> {

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<CustomRole> findByUser(String userId, QueryCondition customRoleCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<CustomRole> findByAuthority(String authorityId, AuthorityQueryType queryType,
                                     QueryCondition customRoleCondition) throws Exception;

    /**
     * This overload also limits the authority lookup to a target type.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<CustomRole> findByAuthority(String authorityId, Class type, AuthorityQueryType queryType,
                                     QueryCondition customRoleCondition) throws Exception;
}
