/*
 * Pairs a module name (default empty) with an auto-backup flag (default true). It extends
 * UniqueKey rather than Configuration, so it has no namespace and no getInstance of its own.
 */
package com.fr.decision.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

public class ModuleBackupConfig extends UniqueKey {
    private Conf<String> moduleName = Holders.simple("");
    private Conf<Boolean> autoBackup = Holders.simple(true);

    public String getModuleName() {
        return moduleName.get();
    }

    public void setModuleName(String moduleName) {
        this.moduleName.set(moduleName);
    }

    public boolean isAutoBackup() {
        return autoBackup.get();
    }

    public void setAutoBackup(boolean autoBackup) {
        this.autoBackup.set(autoBackup);
    }
}
