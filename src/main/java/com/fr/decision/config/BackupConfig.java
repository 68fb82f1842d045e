/*
 * Holds the backup settings: target path, automatic backup frequency in days, how many backups and
 * how many MB to keep, the key column length used when backing up the configuration store, and a
 * ModuleBackupConfig for each module name. getInstance caches the instance from ConfigContext. The
 * backup path is also registered with WebInfResourceFolders when the configuration initializes,
 * and is swapped there whenever it changes, so that registry follows the stored path.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.io.base.WebInfResourceFolders;
import com.fr.stable.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 备份配置：备份路径、自动备份频率（天）、自动备份保留个数与大小（MB），以及各备份模块的配置
 */
public class BackupConfig extends Configuration {

    /**
     * Defaults: back up every 7 days, keep 5 backups, allow 1024 MB, and use a key column length
     * of 255.
     */
    private static final int DEFAULT_FREQUENCY = 7;
    private static final int MAX_BACKUP_NUM = 5;
    private static final int MAX_BACKUP_MEMORY = 1024;
    private static final int KEY_LENGTH = 255;

    private static volatile BackupConfig config = null;

    private Conf<String> backupPath = Holders.simple("../backup");
    private Conf<Integer> frequency = Holders.simple(DEFAULT_FREQUENCY);
    private Conf<Integer> backupNumber = Holders.simple(MAX_BACKUP_NUM);
    private Conf<Integer> backupMemory = Holders.simple(MAX_BACKUP_MEMORY);
    // 备份配置库时主键列的长度
    private Conf<Integer> customKeyLength = Holders.simple(KEY_LENGTH);
    /**
     * Module configs start as an empty LinkedHashMap keyed by module name.
     */
    private ObjectMapConf<Map<String, ModuleBackupConfig>> moduleBackupConfigs =
            Holders.objMap(new LinkedHashMap<String, ModuleBackupConfig>(), String.class, ModuleBackupConfig.class, true);

    public static BackupConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(BackupConfig.class);
        }
        return config;
    }

    @Override
    public String getNameSpace() {
        return "BackupConfig";
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Registers the current backup path as a resource folder when the configuration
        // initializes, matching what setBackupPath does on a change.
        WebInfResourceFolders.add(getBackupPath());
    }

    public String getBackupPath() {
        return backupPath.get();
    }

    public void setBackupPath(String backupPath) {
        // The old folder is removed and the new one added only when the path actually changes;
        // setting the same path again leaves the registry untouched. For example, changing
        // ../backup to /data/bk removes ../backup and adds /data/bk before the holder is updated.
        if (!StringUtils.equals(getBackupPath(), backupPath)) {
            WebInfResourceFolders.remove(getBackupPath());
            WebInfResourceFolders.add(backupPath);
        }
        this.backupPath.set(backupPath);
    }

    public int getFrequency() {
        return frequency.get();
    }

    public void setFrequency(int frequency) {
        this.frequency.set(frequency);
    }

    public int getBackupNumber() {
        return backupNumber.get();
    }

    public void setBackupNumber(int backupNumber) {
        this.backupNumber.set(backupNumber);
    }

    public int getBackupMemory() {
        return backupMemory.get();
    }

    public void setBackupMemory(int backupMemory) {
        this.backupMemory.set(backupMemory);
    }

    public int getCustomKeyLength() {
        return customKeyLength.get();
    }

    public ModuleBackupConfig getModuleBackupConfig(String moduleName) {
        return (ModuleBackupConfig) moduleBackupConfigs.get(moduleName);
    }

    /**
     * 登记模块的备份配置；模块已有配置时保留原配置（如自动备份开关）
     */
    public void setModuleBackupConfig(ModuleBackupConfig moduleBackupConfig) {
        // The entry is written only when the lookup by module name returns null, so two calls with
        // different objects for one module keep the first.
        if (getModuleBackupConfig(moduleBackupConfig.getModuleName()) == null) {
            moduleBackupConfigs.put(moduleBackupConfig.getModuleName(), moduleBackupConfig);
        }
    }
}
