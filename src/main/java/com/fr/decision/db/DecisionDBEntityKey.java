/*
 * Shared StableKey under which modules collect their entity classes for FineDB.
 */
package com.fr.decision.db;

import com.fr.module.StableKey;

/**
 * 决策平台FineDB的实体类：各模块在 prepare 时在此键下声明自己的实体
 */
public class DecisionDBEntityKey {

    public static final StableKey<Class> Key = StableKey.create("DecisionDBEntityKey");
}
