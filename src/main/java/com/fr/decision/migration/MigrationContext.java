/*
 * Singleton that coordinates a one-at-a-time data transfer into a target database configured
 * through MigrationDBConfiguration. Callers test a candidate connection and cache its settings
 * with updateFineDBConfig, then call startTransfer. startTransfer rejects a second run, resolves a
 * dialect and starts a background thread that runs each manager's start and after phases, then
 * saves the target settings. While that thread runs, progress, the last failure and the operator
 * id are read through synchronized getters. The thread clears the busy flag and operator in its
 * finally block, and on failure rolls every manager back and stores the exception.
 */
package com.fr.decision.migration;

import com.fr.data.impl.Connection;
import com.fr.data.impl.ConnectionFactory;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.decision.config.SystemConfig;
import com.fr.decision.migration.configuration.MigrationDBConfiguration;
import com.fr.decision.migration.manager.AbstractTransferManager;
import com.fr.decision.migration.manager.config.ConfigDBTransferManager;
import com.fr.decision.migration.manager.finedb.FineDBTransferManager;
import com.fr.decision.migration.manager.plugin.PluginDBTransferManager;
import com.fr.decision.migration.util.DialectGenerator;
import com.fr.decision.webservice.bean.migration.DBConfigBean;
import com.fr.decision.webservice.exception.general.DriverNotFoundException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.finedb.FineDBProperties;
import com.fr.general.ComparatorUtils;
import com.fr.io.base.WebInfResourceFolders;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.message.ErrorMessage;
import com.fr.plugin.db.PluginDBManager;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Track;
import com.fr.stable.StringUtils;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.util.DBOptionUtil;

@EnableMetrics
public class MigrationContext {
    private static final MigrationContext SELF = new MigrationContext();

    /**
     * Set by the calling thread and cleared by the transfer thread; writes happen under this
     * object's lock.
     */
    private volatile boolean isTransferring = false;
    private String operatorId = null;
    /**
     * Replaced on each startTransfer; getProgress reads whichever collection was set last.
     */
    private TransferManagerCollection managers = new TransferManagerCollection();
    private Exception exception = null;

    private MigrationContext() {
    }

    public static MigrationContext getInstance() {
        return SELF;
    }

    /**
     * Every caller discards the returned ErrorMessage.
     */
    @Track
    private static ErrorMessage generateErrorMessage(String errorInfo, Throwable throwable) {
        return ErrorMessage.build(errorInfo, throwable);
    }

    public String[] getDialectClassList() {
        return DBOptionUtil.getHibernateDialectClasses();
    }

    /**
     * Builds a throwaway connection from the bean and tests it. A missing driver, judged from the
     * exception's cause, becomes DriverNotFoundException; any other failure is recorded and
     * rethrown unchanged.
     */
    public synchronized void testDBConnection(DBConfigBean dbConfig) throws Exception {
        try {
            Connection connection = ConnectionFactory.createDatabase(dbConfig.getDriver(), dbConfig.getUrl(), dbConfig.getUsername(), dbConfig.getPassword(), new DBCPConnectionPoolAttr());
            connection.testConnection();
        } catch (Exception e) {
            if(WebServiceUtils.lackDriver(e.getCause(), dbConfig.getDriver())) {
                throw new DriverNotFoundException();
            } else {
                generateErrorMessage(InterProviderFactory.getProvider().getLocText("Dec-Migration_Init_Error"), e);
                throw e;
            }

        }
    }

    /**
     * Only updates the cached option; startTransfer and checkDataExist later read it through
     * getCachedOption.
     */
    public synchronized void updateFineDBConfig(DBConfigBean dbConfig) {
        MigrationDBConfiguration.getInstance().updateCache(dbConfig.toDBOption());
    }

    /**
     * 获取FineDB配置信息，先清空缓存再读取默认配置
     */
    public synchronized DBConfigBean getFineDBConfig() {
        MigrationDBConfiguration.getInstance().clearCache();
        return DBConfigBean.fromDBOption(MigrationDBConfiguration.getInstance().getDefaultOption());
    }

    public synchronized void startTransfer(final String operatorId) throws Exception {
        // The method holds the object lock, so two concurrent calls cannot both pass this check.
        if (isTransferring) {
            Exception exception = new IllegalAccessException("Data transferring is already in progress");
            generateErrorMessage(exception.getMessage(), exception);
            throw exception;
        }
        isTransferring = true;
        // Clears the previous run's failure so that getException reflects only this run.
        this.exception = null;
        setOperatorId(operatorId);
        try {
            transferPrepare();
            checkDialect();
        } catch (Exception e) {
            isTransferring = false;
            setOperatorId("");
            throw e;
        }

        // checkDialect may have filled in the dialect on this cached option, so the option is read
        // after that check.
        final DBOption targetOption = MigrationDBConfiguration.getInstance().getCachedOption();
        managers = createTransferManager(targetOption);
        // 开始迁移
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    managers.startTransfer();
                    managers.afterTransfer();
                    // 修改hbm2ddl的值
                    targetOption.addRawProperty("hibernate.hbm2ddl.auto", "update");
                    // show_sql and format_sql are forced to false only when already present, so
                    // absent keys are not added.
                    if (targetOption.getRawProperty("show_sql") != null) {
                        targetOption.addRawProperty("show_sql", false);
                    }
                    if (targetOption.getRawProperty("format_sql") != null) {
                        targetOption.addRawProperty("format_sql", false);
                    }
                    // The target option is saved only after every manager has finished both
                    // phases; an exception skips the save.
                    FineDBProperties.getInstance().save(targetOption);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    generateErrorMessage(e.getMessage(), e);
                    // Rollback is called on every manager, including any that had not yet started.
                    managers.rollback();
                    // Written under the outer object's lock so that the synchronized getException
                    // sees it.
                    synchronized (MigrationContext.this) {
                        exception = e;
                    }
                } finally {
                    // doFinally runs on every manager whether the transfer succeeded or failed,
                    // and before the busy flag is cleared.
                    managers.doFinally();
                    synchronized (MigrationContext.this) {
                        isTransferring = false;
                        setOperatorId("");
                    }
                }
            }
        });
        // startTransfer returns right after the thread starts; callers poll isTransferring,
        // getProgress and getException to learn the outcome.
        thread.start();
    }

    public synchronized boolean isTransferring() {
        return this.isTransferring;
    }

    /**
     * Returns 0 whenever idle, including after a finished run, so completion has to be judged from
     * isTransferring and getException rather than from reaching 100.
     */
    public synchronized int getProgress() {
        if (isTransferring) {
            return calculateProgress(managers.getManagers());
        }
        return 0;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /**
     * Judged only by whether the saved properties differ from the default option, independent of
     * any transfer in progress.
     */
    public boolean isAlreadyTransferred() {
        return !FineDBProperties.getInstance().isUsingDefaultOption();
    }

    /**
     * 当前server初始化状态不是成功或者是operator是自己时，才是迁移的操作者
     */
    public boolean isMigrationOperator(String operatorId) {
        // getInstance() is this singleton, so the second test compares against the current
        // operator; a blank id never matches.
        return !ComparatorUtils.equals("success", SystemConfig.getInstance().getServerInitStatus()) || (StringUtils.isNotBlank(operatorId) && ComparatorUtils.equals(operatorId, getInstance().getOperatorId()));
    }

    /**
     * 判断选中的数据库是否已有数据
     */
    public boolean checkDataExist() {
        // The dialect is resolved first; any failure is logged, recorded and reported as false.
        try {
            checkDialect();
            TransferManagerCollection manager = createTransferManager(MigrationDBConfiguration.getInstance().getCachedOption());
            return manager.checkDataExist();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            generateErrorMessage(e.getMessage(), e);
            return false;
        }
    }

    private TransferManagerCollection createTransferManager(DBOption targetOption) {
        // The plugin database manager is included only while the plugin database is active, giving
        // three managers instead of two; this array order sets the order of every phase.
        return PluginDBManager.getInstance().isDBActive() ? new TransferManagerCollection(
                new ConfigDBTransferManager(targetOption), new FineDBTransferManager(targetOption), new PluginDBTransferManager(targetOption))
                : new TransferManagerCollection(
                new ConfigDBTransferManager(targetOption), new FineDBTransferManager(targetOption));
    }

    /**
     * Each finished manager adds 100/step using integer division, and the loop stops at the first
     * unfinished one after adding its share. For example, three managers at 100, 40 and 0 give 33
     * + 40/3 = 33 + 13 = 46; with all three done the total is 99.
     */
    private int calculateProgress(AbstractTransferManager[] managers) {
        int step = managers.length;
        int progress = 0;
        for (AbstractTransferManager manager : managers) {
            if (manager.getProgress() < 100) {
                progress += manager.getProgress() / step;
                break;
            }
            progress += 100 / step;
        }
        return progress;
    }

    private void transferPrepare() {
        // The returned value is ignored.
        WebInfResourceFolders.get();
    }

    private void checkDialect() throws Exception {
        DBOption option = MigrationDBConfiguration.getInstance().getCachedOption();
        String dialectClass = option.getDialectClass();
        // When no dialect is configured, one is detected from the connection settings and stored
        // on the cached option; a null result aborts with an exception.
        if (StringUtils.isEmpty(dialectClass)) {
            dialectClass = DialectGenerator.generate(option.getUrl(), option.getDriverClass(), option.getUsername(), option.getPassword());
            if (dialectClass == null) {
                Exception exception = new Exception("Could not find suitable dialect for database " + option.getUrl());
                generateErrorMessage(exception.getMessage(), exception);
                throw exception;
            }
            option.setDialectClass(dialectClass);
        }
    }

    public synchronized String getOperatorId() {
        return operatorId;
    }

    /**
     * Only startTransfer and the transfer thread change the operator, and both reset it to an
     * empty string when the run ends or fails.
     */
    private synchronized void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * Runs each phase on its managers in array order; in the phases that throw, an exception from
     * one manager skips the managers after it.
     */
    private static class TransferManagerCollection {
        private AbstractTransferManager[] managers;

        public TransferManagerCollection(AbstractTransferManager... managers) {
            this.managers = managers;
        }

        public AbstractTransferManager[] getManagers() {
            return managers;
        }

        public void beforeTransfer() throws Exception {
            for (AbstractTransferManager manager : managers) {
                manager.beforeTransfer();
            }
        }

        public void startTransfer() throws Exception {
            for (AbstractTransferManager manager : managers) {
                manager.startTransfer();
            }
        }

        public void afterTransfer() throws Exception {
            for (AbstractTransferManager manager : managers) {
                manager.afterTransfer();
            }
        }

        public void rollback() {
            for (AbstractTransferManager manager : managers) {
                manager.rollback();
            }
        }

        public void doFinally() {
            for (AbstractTransferManager manager : managers) {
                manager.doFinally();
            }
        }

        /**
         * Returns true as soon as any manager reports existing data, without asking the managers
         * after it.
         */
        public boolean checkDataExist() {
            for (AbstractTransferManager manager : managers) {
                if (manager.checkDataExist()) {
                    return true;
                }
            }
            return false;
        }
    }
}
