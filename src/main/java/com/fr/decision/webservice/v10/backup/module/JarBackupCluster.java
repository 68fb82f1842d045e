/*
 * Runs the jar module's operations through a proxy from the cluster ticket instead of working on
 * local files itself. Backups set the ticket's target to this node's ID, while rollback and file
 * updates use setInvokeAll. The switcher is set right before each call, so the order of the two
 * lines in each method matters.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;

/**
 * 针对集群节点拥有独立的jar模块
 */
public class JarBackupCluster extends BaseModuleBackup {

    public static final String MODULE_NAME = "jar-cluster";
    //当前节点
    private ClusterNode currentNode = ClusterBridge.getView().getCurrent();
    //jar包备份代理类
    private ModuleBackupProvider jarBackup;

    public JarBackupCluster() {
        super(MODULE_NAME);
    }

    /**
     * Fetched from the ticket on first use and then cached in the field.
     */
    private ModuleBackupProvider getJarBackup() {
        if (jarBackup == null) {
            jarBackup = BackupFactory.getJarBackupClusterTicket().getProxy();
        }
        return jarBackup;
    }

    @Override
    public void autoBackup() throws Exception {
        String nodeId = currentNode.getID();
        BackupFactory.getJarBackupClusterTicket().getRPCTargetSwitcher().setTarget(nodeId);
        getJarBackup().autoBackup();
    }

    @Override
    public void manualBackup(String backupName) throws Exception {
        String nodeID = currentNode.getID();
        BackupFactory.getJarBackupClusterTicket().getRPCTargetSwitcher().setTarget(nodeID);
        getJarBackup().manualBackup(backupName);
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public void rollback(String id) throws Exception {
        // Unlike the backup methods, this switches to invoke-all, so the rollback goes to all
        // nodes rather than to the current one only.
        BackupFactory.getJarBackupClusterTicket().getRPCTargetSwitcher().setInvokeAll();
        getJarBackup().rollback(id);
    }

    @Override
    public void updateResource(String file, String fileUrl) throws Exception {
        // Uses invoke-all like rollback, so the download and write are requested on all nodes.
        BackupFactory.getJarBackupClusterTicket().getRPCTargetSwitcher().setInvokeAll();
        getJarBackup().updateResource(file, fileUrl);
    }

}
