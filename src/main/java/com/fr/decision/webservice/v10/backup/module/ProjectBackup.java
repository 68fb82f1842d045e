/*
 * Backup strategy for the whole project. Both backup paths first copy the ../WEB-INF directory and
 * then pass the returned node to backupDB, so the database backup is attached to that same node.
 * Rollback looks the node up by id and only calls restoreDB on it.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;

/**
 * 系统环境的处理类
 */
public class ProjectBackup extends BaseModuleBackup {

    public static final String MODULE_NAME = "project";

    public ProjectBackup() {
        super(MODULE_NAME);
    }

    @Override
    public void autoBackup() throws Exception {
        BackupNodeBean backupNodeBean = autoBackupDir("../WEB-INF");
        backupDB(backupNodeBean);

    }

    @Override
    public void manualBackup(String desDir) throws Exception {
        BackupNodeBean backupNodeBean = manualBackupDir("../WEB-INF", desDir);
        backupDB(backupNodeBean);
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public void rollback(String id) throws Exception {
        BackupNodeBean backupNodeBean= SystemContext.getInstance().getBackupNodeController().getById(id);
        // An unknown id fails here, before the database is touched.
        if (backupNodeBean == null) {
            throw new Exception("Non-existent backup node: " + id);
        }
        restoreDB(backupNodeBean);
    }

    @Override
    public String getModuleNameInter() {
        return "Dec-Whole_Project";
    }

}
