package com.fr.decision.authority.operator;

import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.db.transaction.TransactionProvider;

/**
 * AuthorityInnerDataOperator，权限模块内部需要收到DB以及Session通知的数据操作者。
 * 注册时会收到TransactionProvider以及ControllerSession，从而可以在权限模块内部直接发起DB事务操作。
 */
public interface AuthorityInnerDataOperator {

    /**
     * 此时可进行各种插入，删除，更新等操作。
     *
     * @param transactionProvider 事务
     * @param session             所需的Session
     */
    void onRegisterDataOperator(TransactionProvider transactionProvider, ControllerSession session);

    /**
     * 注销数据操作者时调用。
     */
    void onUnregisterDataOperator();

}
