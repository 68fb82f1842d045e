/*
 * Wraps calls on proxied data-operator methods in a database session. Methods annotated with
 * DataOperatorAction get a session opened before the call and closed after it. DML actions also
 * run inside a transaction that is committed on success or rolled back on failure. Methods without
 * the annotation pass through untouched. The start time is kept per thread between before and
 * finished, so the call duration can be logged at debug level.
 */
package com.fr.decision.base.db.transaction;

import com.fr.decision.base.util.ProxyUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.db.transaction.TransactionProvider;

import java.lang.reflect.Method;

public class DataOperatorMethodHooks implements ProxyUtil.MethodHooks {
    /**
     * Per-thread so that concurrent calls through the same hooks instance time themselves
     * independently.
     */
    private ThreadLocal<Long> startTime = new ThreadLocal<Long>();
    private TransactionProvider transactionProvider;

    public DataOperatorMethodHooks(TransactionProvider transactionProvider) {
        this.transactionProvider = transactionProvider;
    }

    @Override
    public void before(Object proxy, Method method, Object[] args) throws Exception {
        DataOperatorAction action = method.getAnnotation(DataOperatorAction.class);
        if (action != null) {
            transactionProvider.openSession();
            FineLoggerFactory.getLogger().debug("Database session opened");
            if (action.actionType() ==  DataOperatorAction.ActionType.DML) {
                transactionProvider.beginTransaction();
                FineLoggerFactory.getLogger().debug("Database session transaction began");
            }
            // Set only after the session and any transaction are open, so the logged time excludes
            // opening them.
            startTime.set(System.currentTimeMillis());
        }
    }

    public void succeed(Object proxy, Method method, Object[] args) throws Exception {
        DataOperatorAction action = method.getAnnotation(DataOperatorAction.class);
        if (action != null && action.actionType() ==  DataOperatorAction.ActionType.DML) {
            transactionProvider.commitTransaction();
            FineLoggerFactory.getLogger().debug("Database session transaction committed");
        }
    }

    public void caught(Object proxy, Method method, Object[] args) throws Exception {
        DataOperatorAction action = method.getAnnotation(DataOperatorAction.class);
        if (action != null && action.actionType() ==  DataOperatorAction.ActionType.DML) {
            transactionProvider.rollbackTransaction();
            FineLoggerFactory.getLogger().debug("Database session transaction rollback");
        }
    }

    public void finished(Object proxy, Method method, Object[] args) throws Exception {
        DataOperatorAction action = method.getAnnotation(DataOperatorAction.class);
        if (action != null) {
            transactionProvider.closeSession();
            FineLoggerFactory.getLogger().debug("Database session closed");
            // The null check skips timing when before recorded no start on this thread. Removing
            // the value keeps a stale time from leaking into the next call on a reused thread.
            if (startTime.get() != null) {
                long used = System.currentTimeMillis() - startTime.get();
                startTime.remove();
                String actionType = action.actionType() ==  DataOperatorAction.ActionType.DML ? "DML action" : "Query action";
                FineLoggerFactory.getLogger().debug("{} using {} ms", actionType, used);
            }
        }
    }
}
