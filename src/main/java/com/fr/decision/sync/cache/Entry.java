/*
 * Key and value pair handed out by cache iterators; nothing can change it after construction.
 */
package com.fr.decision.sync.cache;

/**
 * 关系表缓存的一项：键与值
 */
public class Entry<K, V> {

    private K key;
    private V value;

    public Entry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
