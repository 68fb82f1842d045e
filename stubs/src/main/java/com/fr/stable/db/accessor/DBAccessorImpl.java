/* Stand-in for the maker's FineDB API (com.fr.stable.db): a DBAccessor on a transaction provider and a DAO context. */
package com.fr.stable.db.accessor;

import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.transaction.TransactionProvider;

public class DBAccessorImpl implements DBAccessor {

    private final TransactionProvider transactionProvider;
    private final DAOContext daoContext;

    public DBAccessorImpl(TransactionProvider transactionProvider, DAOContext daoContext) {
        this.transactionProvider = transactionProvider;
        this.daoContext = daoContext;
    }

    @Override
    public <T> T runQueryAction(DBAction<T> action) throws Exception {
        transactionProvider.openSession();
        try {
            return action.run(daoContext);
        } finally {
            transactionProvider.closeSession();
        }
    }

    @Override
    public <T> T runDMLAction(DBAction<T> action) throws Exception {
        transactionProvider.openSession();
        try {
            transactionProvider.beginTransaction();
            try {
                T result = action.run(daoContext);
                transactionProvider.commitTransaction();
                return result;
            } catch (Exception e) {
                transactionProvider.rollbackTransaction();
                throw e;
            }
        } finally {
            transactionProvider.closeSession();
        }
    }
}
