/*
 * Backs up the "resources" folder together with a database dump in the same backup point folder,
 * and restores the database before copying the files back. The emptiness check is turned off, so a
 * point is still created, and the database still dumped, when there are no resource files.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.stable.StableUtils;

public class ConfigBackup extends BaseModuleBackup {

    public static final String MODULE_NAME = "config";

    public ConfigBackup() {
        super(MODULE_NAME);
    }

    @Override
    public void autoBackup() throws Exception{
        // The node is already saved when backupDB runs, so a failed dump leaves a record that
        // points only at files.
        BackupNodeBean node =  autoBackupDir("resources");
        backupDB(node);
    }

    public void rollback(String id) throws Exception{
        BackupNodeBean node = SystemContext.getInstance().getBackupNodeController().getById(id);
        if (node == null) {
            throw new Exception("Non-existent backup node: " + id);
        }
        // The database is restored before the files, from the same savePath/backupName folder.
        restoreDB(node);
        String srcDir = StableUtils.pathJoin(new String[]{node.getSavePath(),
                node.getBackupName(),
                "resources"});
        rollbackModule("resources", srcDir, node);
    }


    @Override
    public String getModuleNameInter() {
        return "Dec-Platform_Config";
    }

    @Override
    public void manualBackup(String backupName) throws Exception {
        BackupNodeBean node = manualBackupDir("resources", backupName);
        backupDB(node);
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public boolean needCheckFilesNotEmpty() {
        return false;
    }
}
