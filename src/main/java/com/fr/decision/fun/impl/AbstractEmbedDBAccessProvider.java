package com.fr.decision.fun.impl;

import com.fr.decision.fun.EmbedDBAccessProvider;

/**
 * FineDB持久化插件接口的基类, 插件实现 registerDAO 和 onDBAvailable
 */
public abstract class AbstractEmbedDBAccessProvider implements EmbedDBAccessProvider {
}
