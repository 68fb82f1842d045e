/*
 * Stand-in for the maker's generic filter (com.fr.stable.Filter).
 */
package com.fr.stable;

public interface Filter<T> {

    boolean accept(T t);
}
