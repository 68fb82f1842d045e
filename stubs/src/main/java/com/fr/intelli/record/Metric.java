/*
 * Stand-in for the maker's metric records (com.fr.intelli.record): the store of the platform's records
 * (AbstractMessage entities) in FineDB. Its tables are those of the record classes declared at the start and of
 * any record class submitted or asked for later. It also answers the size of the records kept, which the
 * platform asks its log store for.
 */
package com.fr.intelli.record;

import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.data.ArrayListRowData;
import com.fr.finedb.FineDBProperties;
import com.fr.general.data.DataModel;
import com.fr.general.data.RowData;
import com.fr.log.message.RealTimeUsageMessage;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.dao.QueryTranslator;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.third.javax.persistence.criteria.CriteriaBuilder;
import com.fr.third.javax.persistence.criteria.CriteriaDelete;
import com.fr.third.javax.persistence.criteria.CriteriaQuery;
import com.fr.third.javax.persistence.criteria.Predicate;
import com.fr.third.javax.persistence.criteria.Root;
import com.fr.third.javax.persistence.criteria.Selection;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.org.hibernate.Session;
import com.fr.third.javax.persistence.TypedQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Metric {

    private final Set<Class> recordClasses = new LinkedHashSet<Class>();
    private DBContext context;

    /**
     * Opens the store on FineDB with the record classes given.
     */
    public synchronized void start(Collection<Class> classes) {
        stop();
        recordClasses.clear();
        recordClasses.addAll(Arrays.<Class>asList(TemplateSQLMessage.class, RealTimeUsageMessage.class));
        recordClasses.addAll(classes);
        try {
            open();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot open the record store in FineDB", e);
        }
    }

    public synchronized void stop() {
        if (context != null) {
            context.destroy();
            context = null;
        }
    }

    private void open() throws Exception {
        DBContext created = DBContext.create();
        for (Class recordClass : recordClasses) {
            created.addEntityClass(recordClass);
        }
        created.init(FineDBProperties.getInstance().get());
        stop();
        context = created;
    }

    private DBContext contextFor(Class recordClass) throws Exception {
        if (recordClasses.add(recordClass) || context == null) {
            open();
        }
        return context;
    }

    /**
     * Keeps the record.
     */
    public synchronized void submit(Object record) {
        // callers (a Worker's run(), ConfigCallBack.change) submit where no checked exception may pass
        DBSession session;
        try {
            session = contextFor(record.getClass()).openSession();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try {
            session.beginTransaction();
            session.persist(record);
            session.commitTransaction();
        } finally {
            session.closeSession();
        }
    }

    /**
     * The columns (record attributes) of the records of the class that the condition finds, as a data model
     * whose column names are the attribute names.
     */
    @SuppressWarnings("unchecked")
    public synchronized DataModel findWithMetaData(Class recordClass, QueryCondition condition, List<DataColumn> columns) throws Exception {
        DBSession session = contextFor(recordClass).openSession();
        try {
            Session s = session.getHibernateSession();
            CriteriaBuilder cb = s.getCriteriaBuilder();
            CriteriaQuery<Object[]> query = cb.createQuery(Object[].class);
            Root root = query.from(recordClass);
            List<Selection<?>> selections = new ArrayList<Selection<?>>();
            String[] names = new String[columns.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = columns.get(i).getName();
                selections.add(QueryTranslator.path(root, names[i]));
            }
            query.multiselect(selections);
            QueryTranslator translator = new QueryTranslator(cb, query);
            Predicate where = translator.where(root, condition);
            if (where != null) {
                query.where(where);
            }
            query.orderBy(translator.orders(root, condition));
            TypedQuery<Object[]> typed = s.createQuery(query);
            if (condition != null && condition.getSkip() > 0) {
                typed.setFirstResult((int) condition.getSkip());
            }
            if (condition != null && condition.getCount() > 0) {
                typed.setMaxResults((int) condition.getCount());
            }
            List<RowData> rows = new ArrayList<RowData>();
            for (Object[] values : typed.getResultList()) {
                rows.add(new ArrayListRowData(new ArrayList<Object>(Arrays.asList(values))));
            }
            return new SimpleMemCachedDataModel(rows, names);
        } finally {
            session.closeSession();
        }
    }

    /**
     * The size of the records kept, in bytes: the length of their text values and 8 for each other value.
     */
    public synchronized long size() {
        if (context == null) {
            return 0;
        }
        long size = 0;
        DBSession session = context.openSession();
        try {
            Session s = session.getHibernateSession();
            for (Class recordClass : recordClasses) {
                StringBuilder hql = new StringBuilder("select count(*)");
                int others = 0;
                for (SingularAttribute<?, ?> attribute : s.getMetamodel().entity((Class<?>) recordClass).getSingularAttributes()) {
                    if (attribute.getJavaType() == String.class) {
                        hql.append(", sum(coalesce(length(r.").append(attribute.getName()).append("), 0))");
                    } else {
                        others++;
                    }
                }
                Object[] sums = (Object[]) s.createQuery(hql + " from " + recordClass.getName() + " r").getSingleResult();
                size += ((Number) sums[0]).longValue() * others * 8;
                for (int i = 1; i < sums.length; i++) {
                    size += sums[i] == null ? 0 : ((Number) sums[i]).longValue();
                }
            }
            return size;
        } finally {
            session.closeSession();
        }
    }

    /**
     * Removes the records of every class that the condition finds.
     */
    @SuppressWarnings("unchecked")
    public synchronized void clean(QueryCondition condition) throws Exception {
        if (context == null) {
            return;
        }
        DBSession session = context.openSession();
        try {
            session.beginTransaction();
            Session s = session.getHibernateSession();
            CriteriaBuilder cb = s.getCriteriaBuilder();
            for (Class recordClass : recordClasses) {
                CriteriaDelete delete = cb.createCriteriaDelete(recordClass);
                Root root = delete.from(recordClass);
                Predicate where = new QueryTranslator(cb, delete).where(root, condition);
                if (where != null) {
                    delete.where(where);
                }
                s.createQuery(delete).executeUpdate();
            }
            session.commitTransaction();
        } finally {
            session.closeSession();
        }
    }
}
