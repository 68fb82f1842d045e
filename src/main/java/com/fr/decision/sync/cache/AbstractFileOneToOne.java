package com.fr.decision.sync.cache;

import com.fr.decision.sync.OneToOneCache;

/**
 * 使用文件的关系表缓存
 */
public abstract class AbstractFileOneToOne<K, V> extends FileCacheMetaData implements OneToOneCache<K, V> {

}
