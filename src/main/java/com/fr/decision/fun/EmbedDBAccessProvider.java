/*
 * Plugin extension point, keyed by XML_TAG, for keeping plugin entities in FineDB.
 */
package com.fr.decision.fun;

import com.fr.stable.db.accessor.DBAccessProvider;

/**
 * 插件接口: 把插件的实体存到平台的FineDB里 (声明实体的DAO, 表建好后拿到数据库访问)
 */
public interface EmbedDBAccessProvider extends DBAccessProvider {

    String XML_TAG = "EmbedDBAccessProvider";
}
