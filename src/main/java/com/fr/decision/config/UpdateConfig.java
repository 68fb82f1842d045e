/*
 * Stores the update directory path and keeps it registered with WebInfResourceFolders. The path is
 * registered during initialize and registered again whenever it changes.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.io.base.WebInfResourceFolders;
import com.fr.stable.StringUtils;

public class UpdateConfig extends Configuration {

    private static final int MAX_BACKUP_NUM = 5;
    private static final int MAX_BACKUP_MEMORY = 1024;

    @Override
    public String getNameSpace() {
        return "UpdateConfig";
    }

    // 私有化单例实例
    private static volatile UpdateConfig config = null;

    /**
     * 获取单例
     */
    public static UpdateConfig getInstance() {
        if (config == null){
            config = ConfigContext.getConfigInstance(UpdateConfig.class);
        }
        return config;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Registration runs after the parent's initialize and uses whatever path the holder holds
        // at that moment.
        WebInfResourceFolders.add(getUpdatePath());
    }

    /**
     * The default value, ../update, is a relative path.
     */
    private Conf<String> updatePath = Holders.simple("../update");

    public String getUpdatePath() {
        return updatePath.get();
    }

    public void setBackupPath(String updatePath) {
        // The remove and the add both run before the new value is stored, because getUpdatePath
        // must still return the old path for the removal. Setting a path equal to the current one
        // skips both steps.
        if (!StringUtils.equals(getUpdatePath(), updatePath)) {
            WebInfResourceFolders.remove(getUpdatePath());
            WebInfResourceFolders.add(updatePath);
        }
        this.updatePath.set(updatePath);
    }
}
