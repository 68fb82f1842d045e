package com.fr.decision.plugin.db;

import com.fr.decision.fun.impl.AbstractEmbedDBAccessProvider;
import com.fr.stable.fun.mark.API;

/**
 * 产品数据库持久化插件接口实现
 *
 * <p>
 * 插件开发者直接继承该抽象类
 */
@API(level = 1)
public abstract class AbstractDecisionDBAccessProvider extends AbstractEmbedDBAccessProvider {


}
