/*
 * Declares the storage contract for Message records: beyond BaseController's operations it names
 * save, delete-by-id and update methods tagged as DML actions, and a condition-driven list query
 * tagged as QUERY.
 */
package com.fr.decision.system.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.system.bean.message.Message;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

public interface MessageController extends BaseController<Message> {

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void saveMessage(Message message) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void deleteMessageById(String id) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void updateMessage(Message message) throws Exception;

    /**
     * Takes a prebuilt QueryCondition, so the caller decides filtering, sorting and paging.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Message> findMessages(QueryCondition queryCondition) throws Exception;
}
