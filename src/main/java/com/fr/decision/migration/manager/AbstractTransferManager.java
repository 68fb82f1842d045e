/*
 * Copies every entity table from the current database context into a target database that the
 * subclass configures, then points the current context at that target. Callers run beforeTransfer,
 * startTransfer and afterTransfer in that order, with rollback on failure and doFinally at the
 * end; the db, targetOption and progressHooks fields carry state between these calls. The transfer
 * locks the source, waits until no sessions are active, builds a second context with the same
 * entity classes, deletes all target rows in dependency order, then copies rows page by page. The
 * progress field records percent complete for pollers on other threads.
 */
package com.fr.decision.migration.manager;

import com.fr.base.FRContext;
import com.fr.decision.migration.manager.finedb.extension.FineDBTransferHook;
import com.fr.finedb.FineDBProperties;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.entity.TableAssociation;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.session.DBSession;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Inheritance;
import com.fr.third.javax.persistence.InheritanceType;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.criterion.Order;
import com.fr.third.org.hibernate.criterion.Projections;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractTransferManager {
    /**
     * Page size for reading source rows; a page shorter than this ends a table's copy loop.
     */
    private static final int BATCH_SIZE = 10000;

    /**
     * Percent complete, from 0 to 100: reset to 0 by startTransfer, raised after each table in
     * copyTables, and set to 100 by afterTransfer.
     */
    private volatile int progress = 0;

    /**
     * Set by startTransfer; while it is still null, rollback and doFinally return without doing
     * anything.
     */
    private DBContext db = null;

    /**
     * Taken with copy() in startTransfer; afterTransfer adds the hbm2ddl property to it before
     * reinitialising db.
     */
    private DBOption targetOption = null;

    /**
     * Filled by both beforeTransfer and startTransfer; doFinally iterates whatever the last of
     * these stored.
     */
    private Set<FineDBTransferHook> progressHooks = null;

    /**
     * get current db context
     *
     * @return current context
     */
    protected abstract DBContext getDBContext() throws Exception;

    /**
     * get target db dbOption
     *
     * @return target db dbOption
     */
    protected abstract DBOption getTargetDBOption();

    /**
     * get transfer hooks
     *
     * @return all hook
     */
    protected abstract Set<FineDBTransferHook> getProgressHooks();

    /**
     * Get table relation map.
     *
     * @return table relation map
     */
    protected abstract Map<Class, Set<Class>> getTableRelationMap();


    protected synchronized void setProgress(int progress) {
        this.progress = progress;
    }


    public void beforeTransfer() throws Exception {
        this.progressHooks = getProgressHooks();
        // Hooks run in set iteration order, and an exception from one hook skips the hooks after
        // it.
        for (FineDBTransferHook hook : progressHooks) {
            hook.beforeTransfer();
        }
    }

    public void startTransfer() throws Exception {
        FineLoggerFactory.getLogger().info("start transfer " + this.getClass().getSimpleName());
        this.db = getDBContext();
        this.targetOption = getTargetDBOption().copy();
        this.progressHooks = getProgressHooks();

        // Cleared here so a repeated transfer does not report the previous run's 100.
        this.progress = 0;
        transfer();
    }

    public void afterTransfer() throws Exception {
        // The same context object is rebuilt on the target options; hbm2ddl.auto=update lets the
        // schema be brought up to date there. Progress reaches 100 only if init succeeds.
        this.db.destroy();
        this.targetOption.addRawProperty("hibernate.hbm2ddl.auto", "update");
        this.db.init(this.targetOption);
        this.progress = 100;
    }

    public void rollback() {
        if (this.db == null) {
            return;
        }

        // Reinitialises on the option from FineDBProperties; failures are logged rather than
        // thrown, so cleanup can continue.
        DBOption dbOption = FineDBProperties.getInstance().get();

        try {
            this.db.init(dbOption);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    public void doFinally() {
        if (this.db == null) {
            return;
        }
        // Releases the lock taken in transfer, then runs each hook's afterTransfer and logs any
        // failure, so one failing hook does not stop the others.
        this.db.unlock();

        for (FineDBTransferHook hook : progressHooks) {
            try {
                hook.afterTransfer();
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public synchronized int getProgress() {
        return this.progress;
    }

    /**
     * 使用新数据库，尝试对原来的表进行select(*).
     */
    public boolean checkDataExist() {
        // Builds a throwaway target context with hbm2ddl.auto=none, so the target schema is not
        // altered. It returns true if at least one entity table answers a row-count query. Any
        // setup error yields false, and the temporary context is destroyed in every case once init
        // succeeds.
        try {
            DBContext currentDB = getDBContext();
            DBOption option = getTargetDBOption().copy();
            option.addRawProperty("hibernate.hbm2ddl.auto", "none");
            DBContext targetDB = DBContext.create();

            Set<Class> classes = currentDB.getEntityClasses();
            for (Class cls : classes) {
                targetDB.addEntityClass(cls);
            }

            targetDB.init(option);

            try {
                return checkTableExist(targetDB, classes);
            } finally {
                targetDB.destroy();
            }

        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return false;
        }
    }


    private void transfer() throws Exception {
        // URLs are compared ignoring case. An equal pair is rejected before locking, because the
        // truncate step below would otherwise delete the source data.
        if (db.getDBProperties().getProperty("hibernate.connection.url").equalsIgnoreCase(this.targetOption.getProperties().getProperty("hibernate.connection.url"))) {
            throw new IllegalArgumentException("Target database should not be same with current one");
        }
        this.db.lock();
        // Blocks until the locked context reports zero active sessions.
        waitDBToFree(db);
        //get target db context
        DBContext targetDB = DBContext.create();
        Set<Class> classes = this.db.getEntityClasses();
        for (Class cls : classes) {
            targetDB.addEntityClass(cls);
        }
        // Uses targetOption unchanged; the hbm2ddl override is added only later in afterTransfer.
        targetDB.init(this.targetOption);
        //truncate all tables
        truncateTables(targetDB, classes);
        //migration
        copyTables(db, targetDB, classes);
        // Reached only when truncate and copy both succeed; afterTransfer then reopens the current
        // context on the same target option.
        targetDB.destroy();
    }

    private void waitDBToFree(DBContext decisionDB) throws Exception {
        // Polls every 100 ms. After 100 polls, about 10 seconds, it logs the creation stack traces
        // of the open sessions and restarts the count. There is no upper limit on the total wait.
        int times = 0;
        while (decisionDB.getActiveSessionCount() > 0) {
            Thread.sleep(100);
            times++;
            if (times >= 100) {
                Set<String> stackTraceSet = decisionDB.getActiveSessionCreateStackTrace();
                logWaitLongTimeToFreeDB(stackTraceSet);
                times = 0;
            }
        }
    }

    private void logWaitLongTimeToFreeDB(Set<String> stackTraceSet) {
        StringBuilder builder = new StringBuilder();
        builder.append("wait db to free spent too long time, print session creation stack trace:\n");
        for (String stackTrace : stackTraceSet) {
            // Each trace is followed by a dashed separator so traces stay distinguishable in one
            // log entry.
            builder.append(stackTrace).append("------------------------------");
        }
        FineLoggerFactory.getLogger().info(builder.toString());
    }


    /**
     * copy table
     */
    private void copyTables(DBContext decisionDB, DBContext targetDB, Set<Class> classes) throws Exception {
        //区分关联表和非关联表
        List<Class> classList = new ArrayList<Class>();
        // Associated entities go through merge without batching; all others are persisted in batch
        // mode.
        List<Class> classWithRelationList = new ArrayList<Class>();
        for (Class cls : classes) {
            if (isAssociatedEntityTable(cls)) {
                classWithRelationList.add(cls);
            } else {
                classList.add(cls);
            }
        }

        //先拷贝关联表
        DBSession decisionSession = null;
        try {
            // A single source session serves both phases and is closed in the outer finally.
            decisionSession = decisionDB.openSessionForce();

            DBSession targetSession = null;
            try {
                targetSession = targetDB.openSession();
                targetSession.beginTransaction();
                for (int i = 0; i < classWithRelationList.size(); i++) {
                    Class cls = classWithRelationList.get(i);
                    copyTable(decisionSession, targetSession, cls, false);
                    // Progress counts tables over all classes, with integer division: with 10
                    // classes and 3 associated, the second associated table gives 2*100/10 = 20,
                    // and the last plain table gives (7+3)*100/10 = 100.
                    this.setProgress((i + 1) * 100 / classes.size());
                }
                targetSession.commitTransaction();
            } catch (Exception e) {
                if (targetSession != null) {
                    targetSession.rollbackTransaction();
                }
                // Rolls back only this phase's transaction. An exception here skips the
                // plain-table phase; a later failure in that phase leaves the already committed
                // associated tables in place.
                throw e;
            } finally {
                if (targetSession != null) {
                    targetSession.closeSession();
                }
            }

            //拷贝非关联表，使用批量模式
            DBSession targetSessionWithBatch = null;
            try {
                targetSessionWithBatch = targetDB.openSessionWithBatch();
                targetSessionWithBatch.beginTransaction();
                for (int i = 0; i < classList.size(); i++) {
                    Class cls = classList.get(i);
                    copyTable(decisionSession, targetSessionWithBatch, cls, true);
                    this.setProgress((i + 1 + classWithRelationList.size()) * 100 / classes.size());
                }
                targetSessionWithBatch.commitTransaction();
            } catch (Exception e) {
                if (targetSessionWithBatch != null) {
                    targetSessionWithBatch.rollbackTransaction();
                }
                throw e;
            } finally {
                if (targetSessionWithBatch != null) {
                    targetSessionWithBatch.closeSession();
                }
            }

        } finally {
            if (decisionSession != null) {
                decisionSession.closeSession();
            }
        }
    }

    /**
     * truncate table
     */
    private void truncateTables(DBContext targetDB, Set<Class> classes) throws Exception {
        // The returned list puts each class after the classes it maps to in the relation map.
        // Deleting in reverse therefore clears a class before its related classes: with A mapped
        // to {B}, the list is [B, A] and A is deleted first.
        List<Class> classListWithAbstractEntity = dealWithTableRelationship(classes);

        DBSession targetSession = null;
        try {
            targetSession = targetDB.openSessionWithBatch();
            targetSession.beginTransaction();
            // All deletes share one transaction, so a failure leaves the target rows untouched.
            for (int i = classListWithAbstractEntity.size() - 1; i >= 0; i--) {
                Class cls = classListWithAbstractEntity.get(i);
                truncateTable(targetSession, cls);
            }
            targetSession.commitTransaction();
        } catch (Exception e) {
            if (targetSession != null) {
                targetSession.rollbackTransaction();
            }
            throw e;
        } finally {
            if (targetSession != null) {
                targetSession.closeSession();
            }
        }
    }

    private List<Class> dealWithTableRelationship(Set<Class> classes) {
        List<Class> classList = new ArrayList<Class>(classes);
        List<Class> resultList = new ArrayList<Class>();

        // Each pass removes at least the first remaining class, so the loop ends once every class
        // has been placed.
        while (classList.size() > 0) {
            Class cls = classList.get(0);
            addTableEntityClass(cls, classList, resultList);
        }

        return resultList;
    }

    /**
     * Depth-first: related classes are placed before cls itself.
     */
    private void addTableEntityClass(Class cls, List<Class> classList, List<Class> resultList) {
        Set<Class> relatedSet = getRelatedClasses(cls);
        for (Class relatedClass : relatedSet) {
            addTableEntityClass(relatedClass, classList, resultList);
        }

        // A class from the entity set is placed once and removed; a related class outside that set
        // is still appended once so its table is cleared too.
        if (classList.contains(cls)) {
            resultList.add(cls);
            classList.remove(cls);
        } else if (!resultList.contains(cls)) {
            //关联类可能不在classList中，补一下处理
            resultList.add(cls);
        }
    }

    private Set<Class> getRelatedClasses(Class cls) {
        Set<Class> relatedClassSet = getTableRelationMap().get(cls);
        // Classes without an entry in the relation map have no dependencies.
        return relatedClassSet == null ? new HashSet<Class>() : relatedClassSet;
    }

    private void copyTable(DBSession decisionSession, DBSession targetSession, Class cls, boolean isBatchMode) throws Exception {
        // Offset into the source table. Ordering by id keeps page boundaries stable between
        // queries.
        int skip = 0;
        try {
            List resultList;
            do {
                resultList = decisionSession.createHibernateCriteria(cls).addOrder(Order.asc("id"))
                        .setFirstResult(skip).setMaxResults(BATCH_SIZE).list();
                // Clears the source session after each page so the loaded entities do not
                // accumulate across pages.
                decisionSession.clear();
                for (Object record : resultList) {
                    // 父类实体的查询也会查出子类实体，子类实体由它自己的表拷贝
                    if (record.getClass() != cls) {
                        continue;
                    }
                    if (isBatchMode) {
                        targetSession.persist(record);
                    } else {
                        targetSession.merge(record);
                    }
                }
                // Example: 25000 rows are read as pages of 10000, 10000 and 5000, stopping at the
                // short page. Exactly 20000 rows needs a third, empty query to stop.
                skip += resultList.size();
                FineLoggerFactory.getLogger().info("migrating table {} for {} lines", cls.getSimpleName(), skip);
            } while (resultList.size() == BATCH_SIZE);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // Only the table name reaches the caller; the underlying cause is logged just above.
            throw new Exception("migrate table " + cls.getName() + " failed");
        }
    }

    /**
     * 避免因为约束条件而无法迁移数据
     *
     * @return 关联表返回true, 否则返回false
     */
    private boolean isAssociatedEntityTable(Class cls) {
        // A null class is treated as non-associated.
        if (cls == null) {
            return false;
        }
        // 先通过注解来判断是否是有关联关系的表
        TableAssociation association = (TableAssociation) cls.getAnnotation(TableAssociation.class);
        if (association != null && association.associated()) {
            return true;
        }
        // 父类是JOINED继承策略的实体时也视为关联表
        Class superClass = cls.getSuperclass();
        // A subclass of a JOINED-inheritance entity stores part of its row in the parent table, so
        // it is copied with the associated tables.
        if (superClass != null && superClass.getAnnotation(Entity.class) != null) {
            Inheritance inheritance = (Inheritance) superClass.getAnnotation(Inheritance.class);
            if (inheritance != null && inheritance.strategy() == InheritanceType.JOINED) {
                return true;
            }
        }
        return false;
    }

    private void truncateTable(DBSession targetSession, Class cls) throws Exception {
        // The fully qualified class name serves as the HQL entity name, so each delete removes
        // every row of that entity.
        String tableName = cls.getName();
        targetSession.createHibernateQuery("delete from " + tableName).executeUpdate();
    }

    //测试拷贝前置条件
    private boolean checkTableExist(DBContext context, Set<Class> classes) {
        // Returns true at the first class whose count query succeeds, and false when every query
        // fails or the session cannot be opened.
        DBSession session = null;
        try {
            session = context.openSession();
            for (Class cls : classes) {
                try {
                    Criteria criteriaCount = session.createHibernateCriteria(cls);
                    criteriaCount.setProjection(Projections.rowCount());
                    criteriaCount.uniqueResult();
                    return true;
                } catch (Exception ignore) {

                }
            }
            return false;
        } catch (Exception ignore) {
            return false;
        } finally {
            if (session != null) {
                session.closeSession();
            }
        }
    }
}
