/*
 * Stand-in for the maker's FineDB API (com.fr.stable.db): the session and transaction of the current thread on
 * a database. All stores on the same database share the thread's session, so nested data operations of
 * different parts run in one session and one transaction; only the outermost open/close and begin/commit act.
 */
package com.fr.stable.db.session;

import com.fr.stable.db.DBContext;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.transaction.TransactionProvider;

import java.util.HashMap;
import java.util.Map;

public class DAOSessionStore implements TransactionProvider {

    private static final ThreadLocal<Map<DBProvider, State>> STATES = new ThreadLocal<Map<DBProvider, State>>() {
        @Override
        protected Map<DBProvider, State> initialValue() {
            return new HashMap<DBProvider, State>();
        }
    };

    private final DBProvider provider;
    private final DAOSession daoSession;

    public DAOSessionStore(DBProvider provider) {
        this.provider = provider;
        this.daoSession = new DAOSession(this);
    }

    public DAOSession getDAOSession() {
        return daoSession;
    }

    /**
     * The session the current thread opened on the database, or null.
     */
    DBSession currentSession() {
        return getCurrentSession(provider);
    }

    public static DBSession getCurrentSession(DBProvider provider) {
        State state = STATES.get().get(provider);
        return state == null ? null : state.session;
    }

    @Override
    public void openSession() throws Exception {
        open(false);
    }

    @Override
    public void openSessionWithBatch() throws Exception {
        open(true);
    }

    private void open(boolean batch) {
        State state = STATES.get().get(provider);
        if (state == null) {
            DBSession session = batch && provider instanceof DBContext
                    ? ((DBContext) provider).openSessionWithBatch() : provider.openSession();
            state = new State(session);
            STATES.get().put(provider, state);
        }
        state.depth++;
    }

    @Override
    public void closeSession() throws Exception {
        State state = STATES.get().get(provider);
        if (state != null && --state.depth <= 0) {
            STATES.get().remove(provider);
            state.session.closeSession();
        }
    }

    @Override
    public void beginTransaction() throws Exception {
        State state = requireState();
        if (state.transactionDepth++ == 0) {
            state.rollbackOnly = false;
            state.session.beginTransaction();
        }
    }

    @Override
    public void commitTransaction() throws Exception {
        State state = requireState();
        if (--state.transactionDepth == 0) {
            if (state.rollbackOnly) {
                state.session.rollbackTransaction();
            } else {
                state.session.commitTransaction();
            }
        }
    }

    /**
     * Rolls back the outermost transaction; an inner one marks it for rollback.
     */
    @Override
    public void rollbackTransaction() throws Exception {
        State state = requireState();
        if (--state.transactionDepth == 0) {
            state.session.rollbackTransaction();
        } else {
            state.rollbackOnly = true;
        }
    }

    private State requireState() {
        State state = STATES.get().get(provider);
        if (state == null) {
            throw new IllegalStateException("No session is open");
        }
        return state;
    }

    private static class State {
        private final DBSession session;
        private int depth;
        private int transactionDepth;
        private boolean rollbackOnly;

        private State(DBSession session) {
            this.session = session;
        }
    }
}
