/*
 * Offers generic helpers that map collections into lists, sets and keyed maps through small
 * converter callbacks. It also intersects maps, sets and lists, and appends values into maps of
 * sets or lists, creating the inner collection the first time a key is used. The checked-converter
 * variants return null for null input, while the SafeMapIteratee variants have no null check.
 */
package com.fr.decision.base.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtil {
    /**
     * Converter that may throw checked exceptions, which map and the first mapToSet pass on to
     * their callers.
     */
    public interface MapIteratee<T, P>{
        P convert(T t) throws Exception;
    }

    public interface SafeMapIteratee<T, P>{
        P convert(T t);
    }

    /**
     * Adds a predicate; the filtering mapToSet converts only the elements for which accept returns
     * true.
     */
    public interface FilterSafeMapIteratee<T, P> extends SafeMapIteratee<T,P>{
        boolean accept(T t);
    }

    public static  <T, P> List<P> map(Collection<T> tList, MapIteratee<T, P> iteratee) throws Exception {
        if(tList == null || iteratee == null){
            return null;
        }
        // Preallocated to the input size; the output holds one element per input, in the
        // collection's iteration order.
        List<P> pList = new ArrayList<P>(tList.size());
        for(T t : tList){
            pList.add(iteratee.convert(t));
        }
        return pList;
    }

    public static  <T, P> Set<P> mapToSet(Collection<T> tList, MapIteratee<T, P> iteratee) throws Exception {
        if(tList == null || iteratee == null){
            return null;
        }
        // Converted values that are equal collapse into one set entry, so the result can be
        // smaller than the input.
        Set<P> pList = new HashSet<P>(tList.size());
        for(T t : tList){
            pList.add(iteratee.convert(t));
        }
        return pList;
    }

    public static <T, P> Set<P> mapToSet(Collection<T> list, SafeMapIteratee<T,P> iteratee){
        Set<P> set = new HashSet<P>();
        for (T t : list) {
            set.add(iteratee.convert(t));
        }
        return set;
    }

    public static <T , P> Set<P> mapToSet(Collection<T> list, FilterSafeMapIteratee<T, P> iteratee){
        Set<P> set = new HashSet<P>();
        for (T t : list) {
            if(iteratee.accept(t)) {
                set.add(iteratee.convert(t));
            }
        }
        return set;
    }

    /**
     * Keys come from the converter; when two items map to the same key, the later item in
     * iteration order replaces the earlier one.
     */
    public static <K, V> Map<K , V> convertToMap(Collection<V> list , SafeMapIteratee<V, K> iteratee) {
        Map<K, V> map = new HashMap<K, V>();
        for(V item : list){
            map.put(iteratee.convert(item), item);
        }

        return map;
    }

    /**
     * Groups items by converted key and keeps every item in iteration order; keys a, b, a for
     * items x, y, z give {a=[x,z], b=[y]}.
     */
    public static <K, V> Map<K , List<V>> convertToMapWithMultiValue(Collection<V> list , SafeMapIteratee<V, K> iteratee) {
        Map<K, List<V>> map = new HashMap<K, List<V>>();
        for(V item : list){
            K key = iteratee.convert(item);
            if(!map.containsKey(key)){
                List<V> values = new ArrayList<V>();
                values.add(item);
                map.put(key,values);
            } else {
                map.get(key).add(item);
            }
        }

        return map;
    }

    /**
     * 求两个map key的交集
     * @param map1
     * @param map2
     * @return 交集的map
     */
    public static <K, V> Map<K, V> getIntersection(Map<K, V> map1, Map<K, V> map2){
        Set<K> set = new HashSet<K>();

        Set<K> set1 = map1.keySet();
        Set<K> set2 = map2.keySet();

        set.addAll(set1);
        set.retainAll(set2);

        Map<K,V> map = new HashMap<K, V>(set.size());

        for(K key : set){
            // A key present in both maps takes map1's value unless that value is null, in which
            // case map2's value is used, so the result holds null only when both maps do.
            V value = map1.get(key);
            if(value == null){
                value = map2.get(key);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * 求两个set的交集
     * @param set1
     * @param set2
     * @return 交集的set
     */
    public static <T> Set<T> getIntersection(Set<T> set1, Set<T> set2){
        // Copies set1 first so that neither argument is modified.
        Set<T> set = new HashSet<T>();

        set.addAll(set1);
        set.retainAll(set2);

        return set;
    }

    /**
     * 求两个列表的交集
     *
     * @param array1     列表1
     * @param array2 列表2
     * @return 交集，结果写入列表1
     */
    public static <T> List<T> getIntersection(List<T> array1, List<T> array2) throws Exception{
        if (array1== null || array2 == null) { // 如果两列表有一个为null，则返回不为null的那个。
            if (array1 != null) {
                return array1;
            } else {
                if (array2 != null) {
                    return array2;
                } else {
                    return null;
                }
            }
        }
        // retainAll removes from array1 every element not contained in array2, keeping array1's
        // order and duplicates; both branches return array1, so its changed state is the result.
        if(array1.retainAll(array2)){ // 求交集，并返回
            return array1;
        }
        return array1;
    }

    public static <K, V> void addToSetMap(K key, V value, Map<K, Set<V>> targetMap){
        if(targetMap == null) {
            return;
        }
        Set<V> list = targetMap.get(key);
        if(list == null){
            list = new HashSet<V>();
            targetMap.put(key, list);
        }
        list.add(value);
    }

    public static <K, V> void addToSetMap(K key, Set<V> value, Map<K, Set<V>> targetMap){
        if(targetMap == null) {
            return;
        }
        Set<V> list = targetMap.get(key);
        if(list == null){
            list = new HashSet<V>();
            targetMap.put(key, list);
        }
        list.addAll(value);
    }

    /**
     * Merges each source set into the target set for the same key; the source sets themselves are
     * never inserted, so later changes to them do not reach the target.
     */
    public static <K, V> void addToSetMapAll(Map<K, Set<V>> targetMap, Map<K, Set<V>> sourceMap){
        if(targetMap == null) {
            return;
        }
        for(Map.Entry<K, Set<V>> entry : sourceMap.entrySet()){
            K key = entry.getKey();
            Set<V> set = targetMap.get(key);
            if(set == null){
                set = new HashSet<V>();
                targetMap.put(key, set);
            }
            set.addAll(entry.getValue());
        }
    }

    public static <K, V> void addToListMap(K key, V value, Map<K, List<V>> targetMap) {
        if(targetMap == null) {
            return;
        }
        List<V> list = targetMap.get(key);
        if(list == null){
            list = new ArrayList<V>();
            targetMap.put(key, list);
        }
        list.add(value);
    }

    public static <T> boolean isSetEquals(Set<T> set1, Set<T> set2){
        if(set1 == null && set2 == null) {
            return true;
        } else if(set1 == null || set2 == null) {
            return false;
        }else if(set1.size() != set2.size()) {
            return false;
        } else {
            // With equal sizes, an intersection as large as set1 means every element of set1 is in
            // set2, so the two sets are equal.
            Set<T> set = getIntersection(set1, set2);
            if(set.size() == set1.size()) {
                return true;
            } else {
                return false;
            }
        }
    }
}
