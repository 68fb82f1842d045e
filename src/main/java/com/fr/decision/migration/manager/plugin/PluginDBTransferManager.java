/*
 * Transfers plugin tables through the same FineDB context as FineDBTransferManager and reuses its
 * reflection-built relation map; the target option comes from the constructor and no progress
 * hooks are given.
 */
package com.fr.decision.migration.manager.plugin;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.migration.manager.AbstractTransferManager;
import com.fr.decision.migration.manager.finedb.FineDBTransferManager;
import com.fr.decision.migration.manager.finedb.extension.FineDBTransferHook;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 迁移插件的表。插件的实体登记在平台的FineDB（DecisionDBEnv）上，故迁移的是该库
 */
public class PluginDBTransferManager extends AbstractTransferManager {

    private final DBOption targetOption;

    public PluginDBTransferManager(DBOption targetOption) {
        this.targetOption = targetOption;
    }

    @Override
    protected DBContext getDBContext() throws Exception {
        return DecisionDBEnv.getDBContext();
    }

    @Override
    protected DBOption getTargetDBOption() {
        return targetOption;
    }

    @Override
    protected Set<FineDBTransferHook> getProgressHooks() {
        return new HashSet<FineDBTransferHook>();
    }

    @Override
    protected Map<Class, Set<Class>> getTableRelationMap() {
        // Built from every entity class in the context, not only plugin ones, so references from
        // plugin tables to platform tables are included too.
        return FineDBTransferManager.createTableRelationMap(DecisionDBEnv.getDBContext().getEntityClasses());
    }
}
