/*
 * Backup strategy registered under the module name "plugins". Automatic and manual backups
 * delegate to the inherited directory helpers with the module name as the source. Rollback finds
 * the backup node by id, joins its save path and backup name into the folder holding the copy, and
 * passes that folder to PluginBackupUtils to be restored and reloaded.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.webservice.v10.backup.utils.PluginBackupUtils;
import com.fr.stable.StableUtils;

/**
 * 插件模块的处理类
 */
public class PluginsBackup extends BaseModuleBackup {

    public static final String MODULE_NAME = "plugins";

    public PluginsBackup() {
        super(MODULE_NAME);
    }

    @Override
    public void autoBackup() throws Exception {
        autoBackupDir(MODULE_NAME);
    }

    @Override
    public void manualBackup(String desDir) throws Exception {
        manualBackupDir(MODULE_NAME, desDir);
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public void rollback(String id) throws Exception {
        BackupNodeBean backupNodeBean = SystemContext.getInstance().getBackupNodeController().getById(id);
        // An unknown id fails here, before any file is touched.
        if (backupNodeBean == null) {
            throw new Exception("Non-existent backup node: " + id);
        }
        String srcDirPath = StableUtils.pathJoin(new String[]{backupNodeBean.getSavePath(), backupNodeBean.getBackupName()});
        PluginBackupUtils.restorePluginsWithTmpDir(srcDirPath);
    }

    @Override
    public String getModuleNameInter() {
        return "Dec-Platform_Plugin";
    }

    @Override
    public boolean needWriteBackupFiles() {
        return false;
    }
}
