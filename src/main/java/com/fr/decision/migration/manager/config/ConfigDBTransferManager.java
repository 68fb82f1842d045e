/*
 * Supplies the config database settings to the shared transfer logic in AbstractTransferManager:
 * the source context from BaseDBEnv, the target option given at construction, no progress hooks
 * and an empty relation map.
 */
package com.fr.decision.migration.manager.config;

import com.fr.config.BaseDBEnv;
import com.fr.decision.migration.manager.AbstractTransferManager;
import com.fr.decision.migration.manager.finedb.extension.FineDBTransferHook;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 迁移配置库（配置项及其类名两张表）
 */
public class ConfigDBTransferManager extends AbstractTransferManager {

    private final DBOption targetOption;

    public ConfigDBTransferManager(DBOption targetOption) {
        // Held as given; no null check is made here.
        this.targetOption = targetOption;
    }

    @Override
    protected DBContext getDBContext() throws Exception {
        return BaseDBEnv.getDBContext();
    }

    @Override
    protected DBOption getTargetDBOption() {
        return targetOption;
    }

    @Override
    protected Set<FineDBTransferHook> getProgressHooks() {
        // A new empty set on each call, so this manager supplies no hooks.
        return new HashSet<FineDBTransferHook>();
    }

    @Override
    protected Map<Class, Set<Class>> getTableRelationMap() {
        // 配置库的表之间没有外键
        return Collections.unmodifiableMap(new HashMap<Class, Set<Class>>());
    }
}
