/*
 * Keeps each key's values in a HashMap of linked lists, appending in put order and keeping
 * duplicates. get returns the stored list itself, or null for an unknown key, and close empties
 * the map.
 */
package com.fr.decision.sync.cache;

import com.fr.decision.sync.OneToManyCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 内存关系表缓存
 */
public class MemoryOneToManyCache<K, V> implements OneToManyCache<K, V> {
  private Map<K, List<V>> cacheData;

  public MemoryOneToManyCache() {
      super();
      cacheData = new HashMap<K, List<V>>();
  }

  @Override
  public List<V> get(K k) {
      // Returns the internal list, so changes a caller makes to it alter the cache.
      return cacheData.get(k);
  }

  @Override
  public void put(K k, V v) {
      List<V> values = cacheData.get(k);
      if (values == null) {
          values = new LinkedList<V>();
          values.add(v);
          cacheData.put(k, values);
      } else {
          values.add(v);
      }
  }
  @Override
  public Iterator<Entry<K, List<V>>> iterator() {
      throw new UnsupportedOperationException();
  }

  @Override
  public void close() {
      cacheData.clear();
  }

  @Override
  public boolean containsKey(K key) {
      return cacheData.containsKey(key);
  }
}
