/*
 * Stand-in for the maker's FineDB API (com.fr.stable.db): what the DAOs of a data context work through.
 * A DAO call runs in the session the thread opened (a write in its transaction, or in one of its own if none
 * is open); without an open session it runs in a session and transaction of its own.
 */
package com.fr.stable.db.session;

import com.fr.third.org.hibernate.Session;

public class DAOSession {

    private final DAOSessionStore store;

    DAOSession(DAOSessionStore store) {
        this.store = store;
    }

    public DAOSessionStore getSessionStore() {
        return store;
    }

    public <R> R execute(boolean write, Work<R> work) throws Exception {
        DBSession current = store.currentSession();
        if (current != null && (!write || current.isTransactionActive())) {
            return work.run(current.getHibernateSession());
        }
        if (current != null) {
            current.beginTransaction();
            try {
                R result = work.run(current.getHibernateSession());
                current.commitTransaction();
                return result;
            } catch (Exception e) {
                current.rollbackTransaction();
                throw e;
            }
        }
        store.openSession();
        try {
            store.beginTransaction();
            try {
                R result = work.run(store.currentSession().getHibernateSession());
                store.commitTransaction();
                return result;
            } catch (Exception e) {
                store.rollbackTransaction();
                throw e;
            }
        } finally {
            store.closeSession();
        }
    }

    public interface Work<R> {
        R run(Session session) throws Exception;
    }
}
