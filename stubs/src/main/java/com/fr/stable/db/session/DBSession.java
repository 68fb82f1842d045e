/* Stand-in for the maker's FineDB API (com.fr.stable.db): one Hibernate session on a FineDB database. */
package com.fr.stable.db.session;

import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.Query;
import com.fr.third.org.hibernate.Session;
import com.fr.third.org.hibernate.Transaction;

public class DBSession {

    private final Session session;
    private final Runnable onClose;

    public DBSession(Session session, Runnable onClose) {
        this.session = session;
        this.onClose = onClose;
    }

    public Session getHibernateSession() {
        return session;
    }

    public void beginTransaction() {
        session.beginTransaction();
    }

    public boolean isTransactionActive() {
        Transaction transaction = session.getTransaction();
        return transaction != null && transaction.isActive();
    }

    public void commitTransaction() {
        if (isTransactionActive()) {
            session.getTransaction().commit();
        }
    }

    public void rollbackTransaction() {
        if (isTransactionActive()) {
            session.getTransaction().rollback();
        }
    }

    public void closeSession() {
        if (session.isOpen()) {
            rollbackTransaction();
            session.close();
            onClose.run();
        }
    }

    @SuppressWarnings("deprecation")
    public Criteria createHibernateCriteria(Class entityClass) {
        return session.createCriteria(entityClass);
    }

    public Query createHibernateQuery(String hql) {
        return session.createQuery(hql);
    }

    public void persist(Object entity) {
        session.persist(entity);
    }

    public Object merge(Object entity) {
        return session.merge(entity);
    }

    public void clear() {
        session.clear();
    }
}
