/*
 * Stand-in for the maker's growable array (com.fr.general.FArray).
 */
package com.fr.general;

import java.util.ArrayList;
import java.util.List;

public class FArray<T> {

    private final List<T> items = new ArrayList<T>();

    public void add(T item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public T elementAt(int index) {
        return items.get(index);
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
