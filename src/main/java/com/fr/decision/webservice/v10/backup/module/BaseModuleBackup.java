/*
 * Manages one backup module's backup points: files are copied into a per-module backup folder and
 * recorded as BackupNodeBean rows in the backup node controller. A static registry maps module
 * names to providers and drives one Quartz job per module in the "backup" group. Automatic and
 * manual backups share one path: collect files, check the name and emptiness, copy the files, and
 * then add the node record. Subclasses pick the source directory and can add a database dump
 * through backupDB and restoreDB. Those two temporarily change the id column length annotation and
 * set it back afterwards.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.config.BaseDBEnv;
import com.fr.config.ConfigTablePriority;
import com.fr.config.Configuration;
import com.fr.config.Type;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.decision.backup.BackUpContext;
import com.fr.decision.backup.BackUpSetting;
import com.fr.decision.backup.RecoveryContext;
import com.fr.decision.backup.SourceDetail;
import com.fr.decision.backup.TableTopology;
import com.fr.decision.config.BackupConfig;
import com.fr.decision.config.ModuleBackupConfig;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.migration.manager.finedb.FineDBTransferManager;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.system.entity.BackupNodeEntity;
import com.fr.decision.webservice.exception.backup.NoFileToBackupException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.v10.backup.BackupModuleJob;
import com.fr.decision.webservice.v10.backup.utils.PluginBackupUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.entity.TableAssociation;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.SimpleScheduleBuilder;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * 备份抽象类
 * */
public abstract class BaseModuleBackup implements ModuleBackupProvider {

    /**
     * Each of these is stored as the node's type column value and is also used as the last folder
     * name, so backupPath/moduleName/auto holds automatic points and backupPath/moduleName/manual
     * holds manual ones.
     */
    private static final String AUTO = "auto";
    private static final String MANUAL = "manual";
    /**
     * Divisor that turns byte lengths into megabytes, so a file of 2,097,152 bytes counts as 2.0
     * in a node's size.
     */
    private static final int ONE_MB = 1024 * 1024;
    /**
     * Milliseconds in an hour, used to turn the configured frequency in days into a start offset.
     */
    private static final int ONE_HOUR = 60 * 60 * 1000;
    /**
     * Default backup name when none is given; it uses dots instead of colons in the time, so the
     * name can also serve as a folder name.
     */
    private static final String TIME_FORMAT = "yyyy.MM.dd HH.mm.ss";
    /**
     * Set once by the constructor; it names this module's config entry, its query filter and its
     * folder under the backup root.
     */
    private String moduleName;
    // key----moduleName value----ModuleBackupProvider
    private static Map<String, ModuleBackupProvider> map = new ConcurrentHashMap<String, ModuleBackupProvider>();

    /**
     * The first provider registered under a name wins, and later ones with the same name are
     * ignored. setModuleConfig runs before the put, so a registered provider always has a config
     * entry; if it throws, the error is logged and the provider is left out of the map.
     */
    public static void register(final ModuleBackupProvider provider) {
        try {
            if (!map.containsKey(provider.getModuleName())) {
                provider.setModuleConfig();
                map.put(provider.getModuleName(), provider);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns null for an unknown name, just as a plain map lookup would.
     */
    public static ModuleBackupProvider fromModuleName(String moduleName) {
        return map.containsKey(moduleName) ? map.get(moduleName) : null;
    }

    /**
     * Empties the registry only; scheduled jobs that already exist stay in the scheduler.
     */
    public static void reset() {
        map.clear();
    }

    /**
     * Run after the backup frequency changes: each registered module's job is removed if present
     * and added again, so the new trigger picks up the current frequency.
     */
    public static void updateScheduleBackupJob() throws Exception {
        for (Map.Entry<String, ModuleBackupProvider> entry : map.entrySet()) {
            JobKey jobKey = new JobKey(entry.getKey(), "backup");
            if (QuartzContext.getInstance().getScheduler().checkExists(jobKey)) {
                //移除旧的任务
                ScheduleJobManager.getInstance().removeJob(jobKey.getName(), jobKey.getGroup());
            }
            // The provider builds the new trigger itself, so a subclass that overrides
            // addScheduleJob controls its own schedule.
            entry.getValue().addScheduleJob(jobKey);
        }
    }

    /**
     * A job is added only when none exists under this module's name in the "backup" group, so
     * creating a second instance does not reschedule. Scheduler errors are logged, not thrown, so
     * construction still succeeds.
     */
    public BaseModuleBackup(String name) {
        setModuleName(name);
        try {
            JobKey jobKey = new JobKey(name, "backup");
            if (!QuartzContext.getInstance().getScheduler().checkExists(jobKey)) {
                addScheduleJob(jobKey);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * When true, a backup with no files fails with NoFileToBackupException; subclasses return
     * false when an empty folder is still a valid backup.
     */
    public boolean needCheckFilesNotEmpty() {
        return true;
    }

    //在doBackupAction时是否需要写入备份文件
    public boolean needWriteBackupFiles() {
        return true;
    }

    /**
     * Writes a fresh ModuleBackupConfig for this module inside a configuration transaction;
     * register calls this before putting the provider in the map.
     */
    public void setModuleConfig() throws Exception {
        Configurations.update(new Worker() {

            @Override
            public void run() {
                ModuleBackupConfig config = new ModuleBackupConfig();
                config.setModuleName(BaseModuleBackup.this.moduleName);
                BackupConfig.getInstance().setModuleBackupConfig(config);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                // Declares BackupConfig as the only configuration that the transaction changes.
                return new Class[]{BackupConfig.class};
            }
        });
    }

    /**
     * Needs the module's config entry to exist already, as created by setModuleConfig during
     * register, because the getter result is used without a null check.
     */
    public void setAutoBackup(final boolean isAutoBackup) {
        Configurations.update(new Worker() {

            @Override
            public void run() {
                BackupConfig.getInstance().getModuleBackupConfig(BaseModuleBackup.this.moduleName).setAutoBackup(isAutoBackup);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{BackupConfig.class};
            }
        });
    }


    /**
     * Returns this module's automatic points sorted by backupTime, as built by
     * createQueryCondition.
     */
    public List<BackupNodeBean> getAutoBackupNodes() throws Exception {
        return SystemContext.getInstance().getBackupNodeController().find(this.createQueryCondition(moduleName, AUTO));
    }

    public List<BackupNodeBean> getManualBackupNodes() throws Exception {
        return SystemContext.getInstance().getBackupNodeController().find(this.createQueryCondition(moduleName, MANUAL));
    }

    /**
     * 根据模块名称获取模块下的所有备份点
     */
    @Override
    public List<BackupNodeBean> getManualBackupNodesByModuleName(String moduleName) throws Exception{
        // Filters by the given module name, not by this instance's field, so one provider can list
        // another module's manual points.
        return SystemContext.getInstance().getBackupNodeController().find(this.createQueryCondition(moduleName, MANUAL));
    }

    /**
     * Reads the flag from this module's entry in BackupConfig; the entry must exist.
     */
    public boolean isAutoBackup() {
        return BackupConfig.getInstance().getModuleBackupConfig(moduleName).isAutoBackup();
    }

    /**
     * Ids that match no node are skipped. Each hit deletes the folder savePath/backupName first
     * and then the record, so a failed file delete leaves a record that can still be used to try
     * again. One operation log entry is written per deleted node, labelled with
     * getModuleNameInter.
     */
    public void deleteBackupNodes(String[] ids) throws Exception {
        if (ArrayUtils.isNotEmpty(ids)) {
            for (String id : ids) {
                BackupNodeBean bean = SystemContext.getInstance().getBackupNodeController().getById(id);
                if (bean != null) {
                    String resourceName = bean.getBackupName();
                    //先删除文件
                    ResourceIOUtils.delete(StableUtils.pathJoin(new String[]{bean.getSavePath(), resourceName}));
                    //后删除对应的数据库信息，避免先删除实体，文件删除失败后无法删除
                    SystemContext.getInstance().getBackupNodeController().remove(id);
                    //操作记录
                    MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Monitor-Menu_Backup_Restore", getModuleNameInter(), "Dec-Backup_File", "Dec-Log_Delete"));
                }
            }
        }
    }

    /**
     * Same steps as the single-argument version, but the operation log is labelled with the given
     * module name instead of getModuleNameInter.
     */
    public void deleteBackupNodes(String moduleName, String[] ids) throws Exception {
        if (ArrayUtils.isNotEmpty(ids)) {
            for (String id : ids) {
                BackupNodeBean bean = SystemContext.getInstance().getBackupNodeController().getById(id);
                if (bean != null) {
                    String resourceName = bean.getBackupName();
                    //先删除文件
                    ResourceIOUtils.delete(StableUtils.pathJoin(new String[]{bean.getSavePath(), resourceName}));
                    //后删除对应的数据库信息，避免先删除实体，文件删除失败后无法删除
                    SystemContext.getInstance().getBackupNodeController().remove(id);
                    //操作记录
                    MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Monitor-Menu_Backup_Restore", moduleName, "Dec-Backup_File", "Dec-Log_Delete"));
                }
            }
        }
    }

    /**
     * Label used in operation log entries; the base returns an empty string and subclasses give
     * their own key.
     */
    public String getModuleNameInter() {
        return "";
    }

    /**
     * An unknown id does nothing. The folder is renamed before the record is updated, so the
     * stored name only changes once the rename has happened.
     */
    public void renameBackupNode(String id, String newName) throws Exception {
        BackupNodeBean bean = SystemContext.getInstance().getBackupNodeController().getById(id);
        if (bean != null) {
            String oldPath = StableUtils.pathJoin(new String[]{bean.getSavePath(), bean.getBackupName()});
            String newPath = StableUtils.pathJoin(new String[]{bean.getSavePath(), newName});
            // Rejects both a name equal to the current one and any existing folder at the target
            // path, so a rename never overwrites another backup.
            if (ComparatorUtils.equals(newName, bean.getBackupName())
                    || ResourceIOUtils.exist(newPath)) {
                throw new DuplicatedNameException();
            }
            ResourceIOUtils.renameTo(oldPath, newPath);
            bean.setBackupName(newName);
            SystemContext.getInstance().getBackupNodeController().update(bean);
        }
    }

    /**
     * Built from the current BackupConfig root on every call, so a changed backup path applies to
     * the next backup.
     */
    public String createAutoBackupPath() {
        return StableUtils.pathJoin(new String[]{BackupConfig.getInstance().getBackupPath(), getModuleName(), AUTO});
    }

    public String createManualBackupPath() {
        return StableUtils.pathJoin(new String[]{BackupConfig.getInstance().getBackupPath(), getModuleName(), MANUAL});
    }

    //default
    public void updateResource(String file, String fileUrl) throws Exception {
    }

    /**
     * The first run is today at 02:00:00 plus frequency days, then it repeats every frequency
     * days. For example, a frequency of 1 starts tomorrow at 02:00 and fires every 24 hours, and a
     * frequency of 3 starts 72 hours after today's 02:00.
     */
    public void addScheduleJob(JobKey jobKey) throws Exception {
        //每天两点备份
        Calendar cal = Calendar.getInstance();
        // Keeps today's date and sets the time to 02:00:00.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 2, 0, 0);
        Map<String, Object> param = new HashMap<String, Object>();
        TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
        // Uses a long product so large day counts do not overflow int milliseconds.
        long frequency = BackupConfig.getInstance().getFrequency() * 24L * ONE_HOUR;
        triggerBuilder.forJob(jobKey.getName(), jobKey.getGroup())
                .withIdentity(jobKey.getName(), jobKey.getGroup())
                .startAt(new Date(cal.getTime().getTime() + frequency));
        SimpleScheduleBuilder schedule = SimpleScheduleBuilder.simpleSchedule();
        // After a missed firing, Quartz skips to the next scheduled time instead of firing right
        // away.
        schedule.withMisfireHandlingInstructionNextWithExistingCount();
        schedule.withIntervalInHours(BackupConfig.getInstance().getFrequency() * 24);
        schedule.repeatForever();
        triggerBuilder.withSchedule(schedule);
        // BackupModuleJob runs under this module's name and the "backup" group, which is how
        // updateScheduleBackupJob and the constructor find it again.
        ScheduleJobManager.getInstance().addJob(jobKey.getName(), jobKey.getGroup(), "auto backup job", BackupModuleJob.class, triggerBuilder.build(), param);
    }

    /**
     * The files are given by the caller, and the path is built from the moduleName argument, not
     * this instance's field. A blank name is replaced by a timestamp in TIME_FORMAT.
     */
    public void manualBackup(List<String> files, String backupName, String moduleName) throws Exception {
        String backupPath = StableUtils.pathJoin(new String[]{BackupConfig.getInstance().getBackupPath(), moduleName, MANUAL});
        backupName = StringUtils.isEmpty(backupName) ? DateUtils.getDate2Str(TIME_FORMAT, new Date()) : backupName;
        BackupNodeBean backupNode = doBackupAction(files, backupName, backupPath, MANUAL, moduleName);
        SystemContext.getInstance().getBackupNodeController().add(backupNode);
        //操作记录
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Monitor-Menu_Backup_Restore", "Dec-Update", "Dec-Backup_File", "Dec-Log_Update"));
    }


    //折旧备份
    protected BackupNodeBean autoBackupDir(String rootDir) throws Exception {
        // Rotation: at most one existing automatic point is removed per run, before the new one is
        // written.
        List<BackupNodeBean> backupNodes = SystemContext.getInstance().getBackupNodeController().find(this.createQueryCondition(moduleName, AUTO));
        if (null != backupNodes) {
            float fileSize = getBackupFileSize(backupNodes);
            // For example, with backupNumber 5 and five existing points, the first point in
            // backupTime order is deleted, so five remain after the new one is added. The size
            // check compares the megabyte total against backupMemory.
            if (backupNodes.size() >= BackupConfig.getInstance().getBackupNumber() || fileSize > BackupConfig.getInstance().getBackupMemory()) {
                //移除最久的备份点
                deleteBackupNodes(new String[]{backupNodes.get(0).getId()});
            }
        }
        // Automatic points are always named by the current time; if a folder with that name
        // already exists, DuplicatedNameException is thrown after the rotation delete has
        // happened.
        BackupNodeBean backupNode = doBackupAction(rootDir, DateUtils.getDate2Str(TIME_FORMAT, new Date()), createAutoBackupPath(), AUTO);
        SystemContext.getInstance().getBackupNodeController().add(backupNode);
        return backupNode;
    }


    /**
     * Copies every file under srcDir into desDir, keeping its relative path.
     */
    protected void rollbackModule(String desDir, String srcDir, BackupNodeBean backupNode) throws Exception {
        doRestoreAction(desDir, srcDir);
    }

    /**
     * Like the automatic path, except that no rotation happens and an operation log entry is
     * written after the node record is added.
     */
    protected BackupNodeBean manualBackupDir(String rootDir, String backupName) throws Exception {
        backupName = StringUtils.isEmpty(backupName) ? DateUtils.getDate2Str(TIME_FORMAT, new Date()) : backupName;
        BackupNodeBean backupNode = doBackupAction(rootDir, backupName, createManualBackupPath(), MANUAL);
        SystemContext.getInstance().getBackupNodeController().add(backupNode);
        //操作记录
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Monitor-Menu_Backup_Restore", getModuleNameInter(), "Dec-Backup_File", "Dec-Log_Add"));
        return backupNode;
    }

    /**
     * Does nothing until MigrationContext reports that the transfer is done. The dump goes to
     * savePath/backupName/, with a trailing slash so it is treated as a directory.
     */
    void backupDB(BackupNodeBean node) throws Exception {
        if (MigrationContext.getInstance().isAlreadyTransferred()) {
            // Sets the id length annotation to the configured custom key length for the duration
            // of the dump; after() sets it back to 255.
            before();
            //自适应新数据库
            BackUpContext.backUp(initSetting(), (StableUtils.pathJoin(new String[]{node.getSavePath(), node.getBackupName()}).concat("/")));
            after();
        }
    }

    /**
     * The same guard and the same annotation handling as backupDB, reading from the backup point's
     * folder.
     */
    void restoreDB(BackupNodeBean node) throws Exception {
        if (MigrationContext.getInstance().isAlreadyTransferred()) {
            before();
            RecoveryContext.recover(initSetting(), (StableUtils.pathJoin(new String[]{node.getSavePath(), node.getBackupName()}).concat("/")));
            after();
        }
    }

    /**
     * Sets the id column length annotation on both entity base classes back to 255.
     */
    private void after() {
        BackUpUtils.changeAnnotationValue(Entity.class, "id", "length", 255);
        BackUpUtils.changeAnnotationValue(ClassHelper.class, "id", "length", 255);
    }

    /**
     * Must run before BackUpContext or RecoveryContext so that both base classes carry the same
     * custom id length.
     */
    private void before() {
        BackUpUtils.changeAnnotationValue(Entity.class, "id", "length", BackupConfig.getInstance().getCustomKeyLength());
        BackUpUtils.changeAnnotationValue(ClassHelper.class, "id", "length", BackupConfig.getInstance().getCustomKeyLength());
    }

    /**
     * Covers two sources: the config database without base tables, and the decision database with
     * FineDBTransferManager's base tables added.
     */
    private BackUpSetting initSetting() throws Exception {
        BackUpSetting setting = new BackUpSetting();
        setting.addDetail(createSourceDetail(BaseDBEnv.getDBContext(), false));
        setting.addDetail(createSourceDetail(DecisionDBEnv.getDBContext(), true));
        return setting;
    }

    /**
     * Builds the table order for one database. Plain entities become standalone topologies.
     * Entities marked Main or Fellow under ConfigTablePriority are grouped into one main topology
     * that is added last. Associated tables are left out.
     */
    private SourceDetail createSourceDetail(final DBContext context, boolean containFineTable) throws Exception {
        List<Class> classes = new ArrayList<Class>(context.getEntityClasses());
        List<Class> newClasses = new ArrayList<Class>();
        List<Class> fellows = new LinkedList<Class>();
        Class main = null;
        //去除不要的类
        for (Class clazz : classes) {
            //去掉备份类，避免备份表被备份
            if (!ComparatorUtils.equals(clazz.getSimpleName(), BackupNodeEntity.class.getSimpleName())) {
                // Compares by simple name, so the backup node table is never dumped or restored
                // over itself.
                newClasses.add(clazz);
            }
        }
        List<TableTopology> tableTopologies = new LinkedList<TableTopology>();
        //附属信息
        for (Class clazz : newClasses) {
            if (clazz.isAnnotationPresent(TableAssociation.class)) {
                TableAssociation tableAssociation = (TableAssociation) clazz.getAnnotation(TableAssociation.class);
                // Associated tables are skipped here and get no topology of their own.
                if (tableAssociation.associated()) {
                    continue;
                }
            }
            // Tables marked with a priority never become standalone topologies; only Main and
            // Fellow values are used, and any other value is dropped.
            if (clazz.isAnnotationPresent(ConfigTablePriority.class)) {
                ConfigTablePriority comment = (ConfigTablePriority) clazz.getAnnotation(ConfigTablePriority.class);
                if (comment.value() == Type.Main) {
                    // Only one Main class is expected per context; with assertions off, a later
                    // Main replaces an earlier one.
                    assert main == null;
                    main = clazz;
                }
                if (comment.value() == Type.Fellow) {
                    fellows.add(clazz);
                }
                continue;
            }
            tableTopologies.add(new TableTopology(clazz));
        }
        // Only the decision database source sets this flag, in initSetting.
        if (containFineTable) {
            //备份基础表
            tableTopologies.addAll(FineDBTransferManager.getTableTopology());
        }
        // Fellow tables are only kept when a Main class exists; without one, the collected fellows
        // are dropped.
        if (main != null) {
            TableTopology mainTable = new TableTopology(main);
            for (Class fellow : fellows) {
                mainTable.addFellow(new TableTopology(fellow));
            }
            tableTopologies.add(mainTable);
        }
        return new SourceDetail(context, tableTopologies);
    }


    /**
     * A missing rootDir gives an empty list instead of an error, so the emptiness rule in the next
     * overload decides the outcome.
     */
    private BackupNodeBean doBackupAction(String rootDir, String backupName, String savePath, String type) throws Exception {
        List<String> files = new ArrayList<String>();
        if (ResourceIOUtils.exist(rootDir)) {
            this.searchAllFiles(rootDir, files);
        }
        return doBackupAction(files, backupName, savePath, type, moduleName);
    }

    /**
     * Checks come before any write: no files (unless the subclass allows it) or an existing target
     * folder stops the backup with nothing created.
     */
    private BackupNodeBean doBackupAction(List<String> files, String backupName, String savePath, String type, String moduleName) throws Exception {
        if (files.isEmpty() && needCheckFilesNotEmpty()) {
            throw new NoFileToBackupException();
        }
        // Compares against folder names on disk, not stored records.
        if (ResourceIOUtils.exist(StableUtils.pathJoin(new String[]{savePath, backupName}))) {
            throw new DuplicatedNameException();
        }
        return createBackupNode(files, backupName, savePath, type, moduleName);
    }

    /**
     * Returns a node that is not yet saved; callers add it to the controller after this returns.
     */
    private BackupNodeBean createBackupNode(List<String> files, String backupName, String savePath, String type, String moduleName) throws Exception {
        BackupNodeBean backupNode = new BackupNodeBean();
        backupNode.setBackupModule(moduleName);
        backupNode.setType(type);
        backupNode.setBackupTime(new Date());
        backupNode.setBackupName(backupName);
        backupNode.setSavePath(savePath);
        // The size comes either from the copied files or from the plugin helper's result, and is
        // always recorded in megabytes.
        float size = needWriteBackupFiles() ? writeBackupFiles(StableUtils.pathJoin(new String[]{savePath, backupName}), files)
                : PluginBackupUtils.backupPluginsWithTmpDir(StableUtils.pathJoin(new String[]{savePath, backupName}));
        backupNode.setSize(size);
        return backupNode;
    }

    /**
     * The file path is joined as a whole under the target, so resources/a.xml is stored as
     * savePath/backupName/resources/a.xml. doRestoreAction relies on this layout.
     */
    private float writeBackupFiles(String path, List<String> files) throws Exception {
        float size = 0;
        for (String file : files) {
            InputStream in = ResourceIOUtils.read(file);
            // Files that cannot be read are skipped and add nothing to the size.
            if (in != null) {
                // Adds megabytes as a float: 3,145,728 bytes adds 3.0.
                size += ResourceIOUtils.getLength(file) / (float) ONE_MB;
                ResourceIOUtils.write(StableUtils.pathJoin(new String[]{path, file}), in);
            }
        }
        return size;
    }

    //rollback -> restore
    private void doRestoreAction(String desDir, String srcDir) throws Exception {
        // Unlike the backup path, this does not check that srcDir exists first.
        List<String> files = new ArrayList<String>();
        this.searchAllFiles(srcDir, files);
        for (String file : files) {
            InputStream in = ResourceIOUtils.read(file);
            if (in != null) {
                // Removes the srcDir prefix so that the rest lands under desDir. For example,
                // srcDir p/n/resources and file p/n/resources/x.xml give /x.xml, which is written
                // as resources/x.xml.
                ResourceIOUtils.write(StableUtils.pathJoin(new String[]{desDir, file.substring(srcDir.length())}), in);
            }
        }
    }

    /**
     * Walks depth first and adds only leaf paths, each joined onto rootName, so the paths stay
     * relative to wherever rootName was relative to.
     */
    private void searchAllFiles(String rootName, List<String> files) throws Exception {
        if (ResourceIOUtils.isDirectory(rootName)) {
            String[] paths = ResourceIOUtils.list(rootName);
            for (String path : paths) {
                searchAllFiles(StableUtils.pathJoin(new String[]{rootName, path}), files);
            }
        } else {
            files.add(rootName);
        }
    }

    private void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }


    /**
     * Both filters must match, and results are sorted by backupTime; autoBackupDir depends on this
     * order when it picks index 0 to delete.
     */
    private QueryCondition createQueryCondition(String backupModule, String type) {
        Restriction moduleRestriction = RestrictionFactory.eq("backupModule", backupModule);
        Restriction typeRestriction = RestrictionFactory.eq("type", type);
        return QueryFactory.create()
                .addRestriction(RestrictionFactory.and(new Restriction[]{moduleRestriction, typeRestriction}))
                .addSort("backupTime");
    }

    /**
     * Adds up the stored megabyte sizes of the nodes, read from the records without looking at the
     * disk.
     */
    private float getBackupFileSize(List<BackupNodeBean> backupNodes) {
        float size = 0;
        for (BackupNodeBean node : backupNodes) {
            size += node.getSize();
        }
        return size;
    }

}
