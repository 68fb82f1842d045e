/*
 * Plugin extension point for embedded database access, registered under the XML_TAG key.
 */
package com.fr.decision.plugin.db;

import com.fr.decision.fun.EmbedDBAccessProvider;

/**
 * 产品数据库持久化插件接入
 * (单纯插件化，提供现在底层之后可以接入哪些插件)
 */
public interface DecisionDBAccessProvider extends EmbedDBAccessProvider {

    String XML_TAG = "DecisionDBAccessProvider";
}
