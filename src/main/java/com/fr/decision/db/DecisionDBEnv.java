package com.fr.decision.db;

import com.fr.finedb.FineDBProperties;
import com.fr.module.Activator;
import com.fr.stable.db.DBContext;
import com.fr.third.javax.persistence.Entity;

/**
 * 决策平台的FineDB：实体是各模块在 {@link DecisionDBEntityKey#Key} 下声明的类。
 * 作为第一个启动的模块，在各模块 prepare 之后建库，并把 DBContext 放到模块树上，
 * 之后启动的模块用 leftFindSingleton(DBContext.class) 找到它。
 */
public class DecisionDBEnv extends Activator {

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
        if (!entityClass.isAnnotationPresent(Entity.class)) {
            throw new IllegalArgumentException(entityClass.getName() + " is not an entity");
        }
        dbContext.addEntityClass(entityClass);
    }

    public static void removeEntityClass(Class entityClass) {
        dbContext.removeEntityClass(entityClass);
    }

    @Override
    public void start() {
        DBContext context = DBContext.create();
        for (Class entityClass : rightCollectMutable(DecisionDBEntityKey.Key)) {
            context.addEntityClass(entityClass);
        }
        try {
            context.init(FineDBProperties.getInstance().get());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start FineDB", e);
        }
        getModule().setSingleton(DBContext.class, context);
        dbContext = context;
    }

    @Override
    public void stop() {
        if (dbContext != null) {
            dbContext.destroy();
            dbContext = null;
        }
    }
}
