/* Stand-in for the maker's FineDB API (com.fr.stable.db): the operations on one kind of data record. */
package com.fr.stable.db.data;

import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public interface DataOperator<T extends DataRecord> {

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void add(T record) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    T getById(String id) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void update(T record) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void remove(String id) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void remove(QueryCondition condition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> find(QueryCondition condition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    T findOne(QueryCondition condition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<T> findWithTotalCount(QueryCondition condition) throws Exception;
}
