/*
 * Stand-in for the maker's FineDB API (com.fr.stable.db): the data access of one entity class, through the
 * DAO session of its data context. Conditions name entity attributes.
 */
package com.fr.stable.db.dao;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.third.javax.persistence.TypedQuery;
import com.fr.third.javax.persistence.criteria.CriteriaBuilder;
import com.fr.third.javax.persistence.criteria.CriteriaQuery;
import com.fr.third.javax.persistence.criteria.Predicate;
import com.fr.third.javax.persistence.criteria.Root;
import com.fr.third.javax.persistence.criteria.Selection;
import com.fr.third.org.hibernate.Session;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDAO<T extends BaseEntity> {

    private final DAOSession session;

    public BaseDAO(DAOSession session) {
        this.session = session;
    }

    protected abstract Class<T> getEntityClass();

    protected DAOSession getSession() {
        return session;
    }

    public void add(final T entity) throws Exception {
        session.execute(true, new DAOSession.Work<Object>() {
            @Override
            public Object run(Session s) {
                s.persist(entity);
                return null;
            }
        });
    }

    public void update(final T entity) throws Exception {
        addOrUpdate(entity);
    }

    /**
     * Adds the entity, or replaces the one with its id.
     */
    public void addOrUpdate(final T entity) throws Exception {
        session.execute(true, new DAOSession.Work<Object>() {
            @Override
            public Object run(Session s) {
                s.merge(entity);
                return null;
            }
        });
    }

    public T getById(final String id) throws Exception {
        if (id == null) {
            return null;
        }
        return session.execute(false, new DAOSession.Work<T>() {
            @Override
            public T run(Session s) {
                return s.get(getEntityClass(), id);
            }
        });
    }

    public void remove(final String id) throws Exception {
        session.execute(true, new DAOSession.Work<Object>() {
            @Override
            public Object run(Session s) {
                T entity = id == null ? null : s.get(getEntityClass(), id);
                if (entity != null) {
                    s.remove(entity);
                }
                return null;
            }
        });
    }

    /**
     * Removes every entity the condition finds.
     */
    public void remove(final QueryCondition condition) throws Exception {
        session.execute(true, new DAOSession.Work<Object>() {
            @Override
            public Object run(Session s) {
                for (T entity : list(s, condition)) {
                    s.remove(entity);
                }
                return null;
            }
        });
    }

    public List<T> find(final QueryCondition condition) throws Exception {
        return session.execute(false, new DAOSession.Work<List<T>>() {
            @Override
            public List<T> run(Session s) {
                return list(s, condition);
            }
        });
    }

    /**
     * The first entity the condition finds, or null.
     */
    public T findOne(final QueryCondition condition) throws Exception {
        return session.execute(false, new DAOSession.Work<T>() {
            @Override
            public T run(Session s) {
                List<T> list = page(s.createQuery(criteria(s, condition)), condition, 1).getResultList();
                return list.isEmpty() ? null : list.get(0);
            }
        });
    }

    /**
     * The page of entities the condition asks for, with the count of all entities its restrictions find.
     */
    public DataList<T> findWithTotalCount(final QueryCondition condition) throws Exception {
        return session.execute(false, new DAOSession.Work<DataList<T>>() {
            @Override
            public DataList<T> run(Session s) {
                return new DataList<T>(list(s, condition), count(s, condition));
            }
        });
    }

    public long count(final QueryCondition condition) throws Exception {
        return session.execute(false, new DAOSession.Work<Long>() {
            @Override
            public Long run(Session s) {
                return count(s, condition);
            }
        });
    }

    /**
     * The values of the columns of the entities found: one value per row for one column, else an Object[].
     */
    public List<Object> findInProjection(QueryCondition condition, String... columns) throws Exception {
        DataColumn[] dataColumns = new DataColumn[columns.length];
        for (int i = 0; i < columns.length; i++) {
            dataColumns[i] = new DataColumn(columns[i]);
        }
        return findInProjection(condition, dataColumns);
    }

    /**
     * As findInProjection by names; a column with the function "distinct" makes the rows distinct.
     */
    public List<Object> findInProjection(final QueryCondition condition, final DataColumn[] columns) throws Exception {
        return session.execute(false, new DAOSession.Work<List<Object>>() {
            @Override
            public List<Object> run(Session s) {
                CriteriaBuilder cb = s.getCriteriaBuilder();
                CriteriaQuery<Object> query = cb.createQuery(Object.class);
                Root<T> root = query.from(getEntityClass());
                List<Selection<?>> selections = new ArrayList<Selection<?>>();
                for (DataColumn column : columns) {
                    selections.add(QueryTranslator.path(root, column.getName()));
                    if ("distinct".equalsIgnoreCase(column.getFunction())) {
                        query.distinct(true);
                    }
                }
                if (selections.size() == 1) {
                    query.select(selections.get(0));
                } else {
                    query.multiselect(selections);
                }
                restrict(cb, query, root, condition);
                return page(s.createQuery(query), condition, 0).getResultList();
            }
        });
    }

    private List<T> list(Session s, QueryCondition condition) {
        return page(s.createQuery(criteria(s, condition)), condition, 0).getResultList();
    }

    private CriteriaQuery<T> criteria(Session s, QueryCondition condition) {
        CriteriaBuilder cb = s.getCriteriaBuilder();
        CriteriaQuery<T> query = cb.createQuery(getEntityClass());
        Root<T> root = query.from(getEntityClass());
        query.select(root);
        restrict(cb, query, root, condition);
        return query;
    }

    private void restrict(CriteriaBuilder cb, CriteriaQuery<?> query, Root<T> root, QueryCondition condition) {
        QueryTranslator translator = new QueryTranslator(cb, query);
        Predicate where = translator.where(root, condition);
        if (where != null) {
            query.where(where);
        }
        query.orderBy(translator.orders(root, condition));
    }

    private long count(Session s, QueryCondition condition) {
        CriteriaBuilder cb = s.getCriteriaBuilder();
        CriteriaQuery<Long> query = cb.createQuery(Long.class);
        Root<T> root = query.from(getEntityClass());
        query.select(cb.count(root));
        Predicate where = new QueryTranslator(cb, query).where(root, condition);
        if (where != null) {
            query.where(where);
        }
        return s.createQuery(query).getSingleResult();
    }

    private static <R> TypedQuery<R> page(TypedQuery<R> query, QueryCondition condition, int maxCount) {
        long skip = condition == null ? 0 : condition.getSkip();
        long count = condition == null ? 0 : condition.getCount();
        if (skip > 0) {
            query.setFirstResult((int) skip);
        }
        if (maxCount > 0 && (count <= 0 || count > maxCount)) {
            count = maxCount;
        }
        if (count > 0) {
            query.setMaxResults((int) count);
        }
        return query;
    }
}
