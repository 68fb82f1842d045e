/*
 * Composite AuthorityInnerDataOperator that forwards registration and unregistration notices to
 * every operator it holds, so a group can be registered where a single operator is expected.
 * Operators are passed each notice in the order they were added.
 */
package com.fr.decision.authority.operator;

import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.db.transaction.TransactionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComposedAuthorityInnerDataOperator implements AuthorityInnerDataOperator {

    /**
     * Duplicates are kept, so an operator added twice is notified twice; a null entry throws when
     * a notice reaches it.
     */
    private List<AuthorityInnerDataOperator> operatorList = new ArrayList<AuthorityInnerDataOperator>();

    public void addOperator(AuthorityInnerDataOperator operator) {
        operatorList.add(operator);
    }

    public void addOperator(Collection<AuthorityInnerDataOperator> operators) {
        operatorList.addAll(operators);
    }

    @Override
    public void onRegisterDataOperator(TransactionProvider transactionProvider, ControllerSession session) {
        for (AuthorityInnerDataOperator operator : operatorList) {
            operator.onRegisterDataOperator(transactionProvider, session);
        }
    }

    @Override
    public void onUnregisterDataOperator() {
        for (AuthorityInnerDataOperator operator : operatorList) {
            operator.onUnregisterDataOperator();
        }
    }

}
