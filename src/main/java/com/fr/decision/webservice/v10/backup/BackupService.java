/*
 * Serves backup and restore requests. It reads and writes the backup settings held in
 * BackupConfig. It routes per-module calls (listing, auto backup toggle, delete, rename, manual
 * backup, rollback) to the provider for the module name, and several of them fall back to the
 * "jar" provider for names that have none. It also runs the online jar update: an update list
 * fetched from the server fills the static lists, the listed files are backed up, then each jar is
 * fetched on a background thread. Progress goes into the shared "update" state hub, which
 * getUpdateProcess reads.
 */
package com.fr.decision.webservice.v10.backup;

import com.fr.config.Configuration;
import com.fr.decision.config.BackupConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.config.BackupConfigBean;
import com.fr.decision.webservice.exception.backup.CannotUpdateException;
import com.fr.decision.webservice.v10.backup.module.BackupFactory;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.decision.webservice.v10.backup.module.ModuleBackupProvider;
import com.fr.general.CloudCenter;
import com.fr.general.http.HttpToolbox;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 备份恢复的接口
 */
public class BackupService {
    /**
     * 单例实例
     */
    private static volatile BackupService service = null;
    /**
     * Paths under lib of the jars in the latest update list, rebuilt by initDownloadItem. They are
     * the file set for the jar backup taken before an update or a jar rollback.
     */
    private static List<String> files = new LinkedList<String>();
    /**
     * Download entries from the same response, in server order; updateJar processes them in this
     * order.
     */
    private static List<DownloadItem> downloadItems = new LinkedList<DownloadItem>();
    /**
     * Sum of the entries' sizes, reset to 0 before each rebuild. It is published as the update's
     * total, so progress reads as currentSize out of this value.
     */
    private static long totalSize = 0;

    /**
     * 拿到service对象
     *
     * @return 返回service对象
     */
    public static BackupService getInstance() {
        // Double-checked locking: the volatile field ensures other threads see a fully constructed
        // instance.
        if (service == null) {
            synchronized (BackupService.class) {
                if (service == null) {
                    service = new BackupService();
                }
            }
        }
        return service;
    }

    private BackupService() {
        // Fetches the update list at construction, so the first getInstance call may make an HTTP
        // request.
        this.initDownloadItem();
    }

    /**
     * 获取备份配置
     *
     * @return BackupConfigBean 备份的一些配置属性
     * @throws Exception 取不到对象就报错
     */
    public BackupConfigBean getBackupConfig() throws Exception {
        BackupConfigBean bean = new BackupConfigBean();
        int frequency = BackupConfig.getInstance().getFrequency();
        bean.setBackupPath(BackupConfig.getInstance().getBackupPath());
        bean.setBackupNumber(BackupConfig.getInstance().getBackupNumber());
        bean.setBackupMemory(BackupConfig.getInstance().getBackupMemory());
        // The stored day count is mapped to a frequency only for its display count and unit. An
        // unknown count displays as one week, while the raw frequency is returned unchanged.
        bean.setNum(BackupFrequency.fromInteger(frequency).getNum());
        bean.setUnit(BackupFrequency.fromInteger(frequency).getUnit());
        bean.setFrequency(frequency);
        return bean;
    }

    /**
     * 设置备份配置
     *
     * @param bean BackupConfigBean 备份配置
     * @throws Exception 没有传入备份配置就抛出
     */
    public void setBackupConfig(final BackupConfigBean bean) throws Exception {
        //如果备份频率有改变，重新计算定时任务
        boolean needUpdate = bean.getFrequency() != BackupConfig.getInstance().getFrequency();
        // needUpdate must be computed before this update runs; afterwards the stored value would
        // equal the bean's and no change would be detected.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                BackupConfig.getInstance().setBackupPath(bean.getBackupPath());
                BackupConfig.getInstance().setFrequency(bean.getFrequency());
                BackupConfig.getInstance().setBackupNumber(bean.getBackupNumber());
                BackupConfig.getInstance().setBackupMemory(bean.getBackupMemory());
            }
            @Override
            public Class<? extends Configuration>[] targets() {
                // Declares BackupConfig as the configuration this worker writes.
                return new Class[]{BackupConfig.class};
            }
        });
        // Only a frequency change reschedules the job; path, number and memory changes are just
        // stored.
        if (needUpdate) {
            //更新定时备份任务
            BaseModuleBackup.updateScheduleBackupJob();
        }
    }

    /**
     * 根据moduleName 拿到备份模块
     *
     * @param moduleName string 备份模块的名字
     * @return 备份的模块 和 自身是否是自动备份
     * @throws Exception 取不到当前对应的备份的模块就抛出
     */
    public Map<String, Object> getModuleBackup(String moduleName) throws Exception {
        // With a provider the map holds "autoBack", "autoBackList" and "manualBackList"; otherwise
        // it holds only "manualBackList".
        Map<String, Object> result = new HashMap<String, Object>();
        ModuleBackupProvider provider = BaseModuleBackup.fromModuleName(moduleName);
        if (provider != null) {
            result.put("autoBack", provider.isAutoBackup());
            result.put("autoBackList", provider.getAutoBackupNodes());
            result.put("manualBackList", provider.getManualBackupNodes());
        } else {
            // Names with no provider of their own are looked up as manual backup nodes in the jar
            // provider, filtered by that name.
            provider = BaseModuleBackup.fromModuleName("jar");
            result.put("manualBackList", provider.getManualBackupNodesByModuleName(moduleName));
        }
        return result;
    }

    /**
     * 根据模块名和是否打开自动备份开关，来设置当前模块是否自动备份
     *
     * @param moduleName 模块名
     * @param open       是否打开自动备份
     * @throws Exception 取不到模块就报错
     */
    public void setAutoBackup(String moduleName, boolean open) throws Exception {
        ModuleBackupProvider provider = BaseModuleBackup.fromModuleName(moduleName);
        // Unknown module names are ignored, and no operation log is recorded for them.
        if (provider != null) {
            provider.setAutoBackup(open);

            // Records the toggle as an operation log entry, with an open or close action key.
            MetricRegistry.getMetric().submit(OperateMessage
                    .build("Dec-Monitor-Menu_Backup_Restore",
                            provider.getModuleNameInter(),
                            "Dec-Auto_Backup",
                            open ? "Dec-Log_Open" : "Dec-Log_Close"));
        }
    }

    /**
     * 根据当前备份的模块和备份的备份点删除备份
     *
     * @param moduleName 模块名
     * @param ids        id
     * @throws Exception 删除失败会报错
     */
    public void deleteBackupNodes(String moduleName, String[] ids) throws Exception {
        ModuleBackupProvider provider = BaseModuleBackup.fromModuleName(moduleName);
        if (provider != null) {
            provider.deleteBackupNodes(ids);
        } else {
            provider = BaseModuleBackup.fromModuleName("jar");
            // The fallback deletes through the jar provider under the "Dec-Update" key, while the
            // module branch passes only the ids.
            provider.deleteBackupNodes("Dec-Update", ids);
        }
    }

    /**
     * 重命名模块的备份
     *
     * @param moduleName 模块名
     * @param id         该模块下要重命名的备份的id
     * @param name       新的名字
     * @throws Exception 重命名失败会报错
     */
    public void renameBackupNode(String moduleName, String id, String name) throws Exception {
        ModuleBackupProvider provider = BaseModuleBackup.fromModuleName(moduleName);
        if (provider != null) {
            provider.renameBackupNode(id, name);
        } else {
            provider = BaseModuleBackup.fromModuleName("jar");
            provider.renameBackupNode(id, name);
        }
    }

    /**
     * 手动备份该模块
     *
     * @param moduleName 模块名
     * @param backupName 备份的名字
     * @throws Exception 备份失败会报错
     */
    public void manualBackup(String moduleName, String backupName) throws Exception {
        // Goes through BackupFactory, so "jar" gets the cluster variant when a proxy exists; an
        // unknown name does nothing.
        ModuleBackupProvider provider = BackupFactory.createBackupModule(moduleName);
        if (provider != null) {
            provider.manualBackup(backupName);
        }
    }

    /**
     * 根据模块名和id来恢复
     *
     * @param moduleName 模块名
     * @param id         备份中心所要回滚的点
     * @throws Exception 回滚不成功抛出异常
     */
    public void rollback(String moduleName, String id) throws Exception {
        ModuleBackupProvider provider = BackupFactory.createBackupModule(moduleName);
        if (provider != null) {
            //回滚之前先备份该模块，然后回滚，再删除该备份点
            provider.manualBackup("");
            // Taking the snapshot first keeps the state from before the rollback recoverable.
            provider.rollback(id);
            provider.deleteBackupNodes(new String[]{id});

            MetricRegistry.getMetric().submit(OperateMessage.build(
                    "Dec-Monitor-Menu_Backup_Restore",
                    provider.getModuleNameInter(),
                    "Dec-Backup_File",
                    "Dec-Log_Restore"));
        } else {
            // Names with no provider roll back through the jar provider. The snapshot covers the
            // files list from the latest update-list fetch, and that list is empty if the fetch
            // failed.
            provider = BackupFactory.createBackupModule("jar");
            //回滚之前先备份该模块，然后回滚，再删除该备份点
            provider.manualBackup(files, "", "update");
            provider.rollback(id);
            provider.deleteBackupNodes(new String[]{id});

            MetricRegistry.getMetric().submit(OperateMessage.build(
                    "Dec-Monitor-Menu_Backup_Restore",
                    "Dec-Update",
                    "Dec-Backup_File",
                    "Dec-Log_Restore"));
        }
    }

    /**
     * 在线升级
     *
     * @throws Exception 设计器启动时不能升级
     */
    public void updateJar() throws Exception {
        // During designer startup the update is refused before any state changes.
        if (ModuleContext.isDesignerStartup()) {
            throw new CannotUpdateException();
        }

        final StateHubService updateService = StateHubManager.applyForService("update");
        // Checking and setting "updating" under the class lock stops two calls in this process
        // from both starting an update. A second call while one is running returns at once; a
        // missing flag counts as not updating.
        synchronized (BackupService.class) {
            if (updateService.get("updating") != null && (Boolean) updateService.get("updating")) {
                return;
            }
            updateService.put("updating", true);
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    //初始化进度条
                    this.initProcess(updateService);

                    //初始化一下要升级的包的信息
                    initDownloadItem();
                    updateService.put("updating", true);
                    // Status is set to success up front, and only an exception below changes it to
                    // error. getUpdateProcess therefore reports success once the flag clears after
                    // a clean run.
                    updateService.put("status", "success");
                    // The total comes from the list just refetched on this thread; if that fetch
                    // failed, the lists are empty and nothing is downloaded.
                    updateService.put("totalSize", totalSize);

                    //备份将要升级的jar
                    BaseModuleBackup provider = (BaseModuleBackup) BackupFactory.createBackupModule("jar");
                    if (provider != null) {
                        provider.manualBackup(files, "", "update");
                    }

                    //逐个下载并替换jar，同时记录进度
                    long currentSize = 0;
                    for (DownloadItem item : downloadItems) {
                        String file = StableUtils.pathJoin("lib", item.getName());
                        // currentSize counts the item as it starts. With items of 10 and 30,
                        // progress reads 10 and then 40 out of a total of 40, each value set
                        // before that item's download.
                        currentSize += item.getSize();
                        updateService.put("currentJarName", item.getName());
                        updateService.put("currentSize", currentSize);
                        // Hands the item's URL and its target path lib/<name> to the provider; an
                        // exception here skips every remaining item.
                        provider.updateResource(file, item.getUrl());
                    }
                } catch (Exception e) {
                    try {
                        // A failure leaves status "error" and the exception message for
                        // getUpdateProcess; any error while writing them to the hub is swallowed.
                        updateService.put("status", "error");
                        updateService.put("message", e.getMessage());
                    } catch (Exception ex) {}
                } finally {
                    try {
                        // The finally block clears the flag and zeroes the progress values even
                        // after a failure, so later updates are not blocked.
                        updateService.put("updating", false);
                        //初始化进度条
                        this.initProcess(updateService);
                    } catch (Exception ex) {}
                }
            }

            // Zeroes the progress values shown while updating; it runs at the start and again at
            // the end of each run.
            private void initProcess(StateHubService updateService) throws Exception {
                updateService.put("currentSize", 0);
                updateService.put("totalSize", 0);
                updateService.put("currentJarName", "");
            }
        };

        // Runs on a new thread, so updateJar returns before any download, and callers poll
        // getUpdateProcess.
        Thread t = new Thread(runnable);
        t.start();
    }

    /**
     * 获取更新信息
     *
     * @return map
     * @throws Exception
     */
    public Map<String, Object> getUpdateProcess() throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        final StateHubService updateService = StateHubManager.applyForService("update");
        // While updating, it returns the progress values; otherwise it returns whatever status and
        // message the last run left in the hub.
        if (updateService.get("updating") != null && (Boolean) updateService.get("updating")) {
            //正在更新
            result.put("updating", true);
            result.put("totalSize", updateService.get("totalSize"));
            result.put("currentJarName", updateService.get("currentJarName"));
            result.put("currentSize", updateService.get("currentSize"));
        } else {
            //没有在更新
            result.put("updating", false);
            result.put("status", updateService.get("status"));
            result.put("message", updateService.get("message"));
        }
        return result;
    }

    /**
     * Rebuilds the three static values from the "server" array of the update response. Each entry
     * becomes a DownloadItem and a lib path, and its size is added to totalSize.
     */
    private void initDownloadItem() {
        try {
            // Clearing first means a failure below leaves the lists empty or partly filled, never
            // holding the previous list.
            downloadItems.clear();
            files.clear();
            totalSize = 0;
            String url = CloudCenter.getInstance().acquireUrlByKind("jar10.update");
            // With no configured URL the lists stay empty, so an update backs up and downloads
            // nothing.
            if (StringUtils.isEmpty(url)) {
                //取不到下载地址就直接返回
                return;
            }
            String rep = HttpToolbox.get(url);
            JSONArray ja = (new JSONObject(rep)).optJSONArray("server");
            for (int i = 0; i < ja.length(); i++) {
                DownloadItem item = new DownloadItem(ja.optJSONObject(i));
                String file = StableUtils.pathJoin("lib", item.getName());
                totalSize += item.getSize();
                downloadItems.add(item);
                files.add(file);
            }
        } catch (Exception e) {
            // Fetch or parse errors are only logged, and the constructor and update still go on.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
