/*
 * Declares the contract every module backup strategy fulfils: automatic and manual backup,
 * rollback to a stored node, listing, deleting and renaming backup nodes, building backup paths,
 * module configuration and scheduling. Backup nodes are addressed by string id, and getModuleName
 * supplies the key that ties a strategy to its nodes.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.third.v2.org.quartz.JobKey;

import java.util.List;

/**
 * 模块化备份策略的接口
 */
public interface ModuleBackupProvider {

    /**
     * 启动线程自动备份
     */
    void autoBackup() throws Exception;

    /**
     * 手动备份
     *
     * @param desDir 备份备份路径文件夹名
     */
    void manualBackup(String desDir) throws Exception;

    /**
     * Variant of manual backup that takes an explicit list of files, the name to store the backup
     * under and the module it belongs to, instead of a destination folder.
     */
    void manualBackup(List<String> files, String backupName, String moduleName) throws Exception;

    /**
     * 获取该备份策略的模块名
     *
     * @return 模块名
     */
    String getModuleName();

    /**
     * 回滚
     *
     * @param id id
     */
    void rollback(String id) throws Exception;

    /**
     * 获取所有的自动备份节点
     *
     * @return 执行结果
     */
    List<BackupNodeBean> getAutoBackupNodes() throws Exception;

    /**
     * 获取所有的手动备份节点
     */
    List<BackupNodeBean> getManualBackupNodes() throws Exception;

    /**
     * 按模块名获取所有的手动备份节点
     */
    List<BackupNodeBean> getManualBackupNodesByModuleName(String moduleName) throws Exception;

    /**
     * 获取所有的国际化模块名
     *
     * @return 执行结果
     */
    String getModuleNameInter();

    /**
     * 是否自动备份
     *
     * @return 执行结果
     */
    boolean isAutoBackup();

    /**
     * 修改是否自动备份
     */
    void setAutoBackup(boolean autoBackup);

    void deleteBackupNodes(String[] ids) throws Exception;

    /**
     * Same as deleteBackupNodes(String[]) but with the module name passed explicitly, matching
     * getManualBackupNodesByModuleName.
     */
    void deleteBackupNodes(String moduleName, String[] ids) throws Exception;

    void renameBackupNode(String id, String rename) throws Exception;

    String createAutoBackupPath();

    String createManualBackupPath();

    void setModuleConfig() throws Exception;

    void addScheduleJob(JobKey jobKey) throws Exception;

    void updateResource(String resourcePath, String fileUrl) throws Exception;
}
