/*
 * Declares the storage contract for AuthPreferenceCfg records: BaseController supplies the generic
 * operations, and two QUERY-tagged lookups filter by user id alone or by user id together with an
 * auth type.
 */
package com.fr.decision.system.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.system.bean.AuthPreferenceCfg;
import com.fr.stable.db.annotation.DataOperatorAction;

import java.util.List;

public interface AuthPreferenceCfgController extends BaseController<AuthPreferenceCfg> {

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<AuthPreferenceCfg> findByUserId(String userId) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    AuthPreferenceCfg findByUserIdAndAuthType(String userId, int authType) throws Exception;
}
