/*
 * Owns the FineDB DBContext. prepare adds the platform's own entity classes under the shared key.
 * start builds the context from every collected class, initializes it with FineDBProperties, hands
 * it to SystemContext and MobileContext, publishes it as a module singleton and static field, then
 * starts the plugin DB manager, and stop undoes these steps. The static helpers work on that
 * field, so they need start to have run.
 */
package com.fr.decision.db;

import com.fr.decision.mobile.MobileContext;
import com.fr.decision.mobile.entity.MobileDeviceEntity;
import com.fr.decision.plugin.db.DecisionPluginDBManager;
import com.fr.decision.security.entity.BlockIpEntity;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.entity.AuthPreferenceCfgEntity;
import com.fr.decision.system.entity.BackupNodeEntity;
import com.fr.decision.system.entity.FavoriteEntryEntity;
import com.fr.decision.system.entity.LoginDetailInfoEntity;
import com.fr.decision.system.entity.LoginLockEntity;
import com.fr.decision.system.entity.message.MessageEntity;
import com.fr.decision.system.entity.message.SystemMessageEntity;
import com.fr.finedb.FineDBProperties;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.stable.db.DBContext;
import com.fr.third.javax.persistence.Entity;

/**
 * 决策平台的FineDB：实体是各模块在 {@link DecisionDBEntityKey#Key} 下声明的类。
 * 作为第一个启动的模块，在各模块 prepare 之后建库，并把 DBContext 放到模块树上，
 * 之后启动的模块用 leftFindSingleton(DBContext.class) 找到它。
 */
public class DecisionDBEnv extends Activator implements Prepare {

    /**
     * Set only after start succeeds and cleared by stop, so it is null before start and after
     * stop.
     */
    private static volatile DBContext dbContext;

    public static DBContext getDBContext() {
        return dbContext;
    }

    /**
     * 按当前的实体类和FineDB设置重建数据库会话工厂（插件增减实体之后）
     */
    public static synchronized void reloadDB() {
        try {
            dbContext.init(FineDBProperties.getInstance().get());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot reload FineDB", e);
        }
    }

    /**
     * 增加实体类；要在 reloadDB 之后才有它的表
     */
    public static void addEntityClassAndCheck(Class entityClass) {
        // Rejects classes without @Entity before they reach the context; for example, a plain bean
        // class throws IllegalArgumentException naming it.
        if (!entityClass.isAnnotationPresent(Entity.class)) {
            throw new IllegalArgumentException(entityClass.getName() + " is not an entity");
        }
        dbContext.addEntityClass(entityClass);
    }

    public static void removeEntityClass(Class entityClass) {
        dbContext.removeEntityClass(entityClass);
    }

    @Override
    public void prepare() {
        // 平台系统数据（SystemContext）和移动设备（MobileContext）的实体
        addMutable(DecisionDBEntityKey.Key, MessageEntity.class, SystemMessageEntity.class, BackupNodeEntity.class,
                AuthPreferenceCfgEntity.class, LoginDetailInfoEntity.class, FavoriteEntryEntity.class,
                BlockIpEntity.class, LoginLockEntity.class, MobileDeviceEntity.class);
    }

    @Override
    public void start() {
        DBContext context = DBContext.create();
        for (Class entityClass : rightCollectMutable(DecisionDBEntityKey.Key)) {
            context.addEntityClass(entityClass);
        }
        try {
            context.init(FineDBProperties.getInstance().get());
            SystemContext.reset();
            SystemContext.getInstance().init(() -> context);
            MobileContext.getInstance().init(context);
        } catch (Exception e) {
            // A failure in init or in either context setup aborts start before the singleton and
            // the static field are set.
            throw new IllegalStateException("Cannot start FineDB", e);
        }
        // Publishing happens only after init succeeded, so later modules that find DBContext get
        // an initialized one.
        getModule().setSingleton(DBContext.class, context);
        dbContext = context;
        DecisionPluginDBManager.getInstance().init();
    }

    @Override
    public void stop() {
        // The plugin DB manager is destroyed before the context, the reverse of start's order.
        DecisionPluginDBManager.getInstance().destroy();
        if (dbContext != null) {
            dbContext.destroy();
            dbContext = null;
        }
    }
}
