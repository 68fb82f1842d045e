/*
 * Scheduled job that runs one module's automatic backup. The job key's name is taken as the module
 * name. The backup runs only after configuration migration has finished, and only when that module
 * has a provider with auto backup turned on.
 */
package com.fr.decision.webservice.v10.backup;

import com.fr.cluster.core.ClusterNode;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.decision.webservice.v10.backup.module.ModuleBackupProvider;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.JobExecutionContext;

/**
 * 定时备份任务
 */
public class BackupModuleJob extends FineScheduleJob {

    @Override
    public void run(JobExecutionContext context, ClusterNode node) {
        //配置中转以后开启定时备份
        String moduleName = context.getJobDetail().getKey().getName();
        if (MigrationContext.getInstance().isAlreadyTransferred()) {
            doAutoBackup(moduleName);
        }
    }

    /**
     * 根据模块名，判断是否自动备份 从而执行备份
     * @param moduleName 模块名
     */
    private void doAutoBackup(String moduleName) {
        try {
            ModuleBackupProvider moduleBackupProvider = BaseModuleBackup.fromModuleName(moduleName);
            // An unknown module name yields null and the run is skipped.
            if (moduleBackupProvider != null && moduleBackupProvider.isAutoBackup()) {
                moduleBackupProvider.autoBackup();
            }
        } catch (Exception e) {
            // Failures are logged and not rethrown, so a failed run ends quietly inside the job.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
