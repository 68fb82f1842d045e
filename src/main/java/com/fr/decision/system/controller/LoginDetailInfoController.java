/*
 * Declares the storage contract for LoginDetailInfo records: BaseController's operations plus one
 * QUERY-tagged lookup that returns a single record for a user id.
 */
package com.fr.decision.system.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.system.bean.LoginDetailInfo;
import com.fr.stable.db.annotation.DataOperatorAction;

public interface LoginDetailInfoController extends BaseController<LoginDetailInfo> {

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    LoginDetailInfo findLatestByUserId(String userId) throws Exception;
}
