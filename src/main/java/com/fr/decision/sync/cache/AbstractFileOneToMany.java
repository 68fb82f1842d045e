package com.fr.decision.sync.cache;

import com.fr.decision.sync.OneToManyCache;

/**
 * 使用文件的关系表缓存
 */
public abstract class AbstractFileOneToMany<K, V> extends FileCacheMetaData implements OneToManyCache<K, V> {
}
