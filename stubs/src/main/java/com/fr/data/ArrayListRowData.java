/*
 * Stand-in for the maker's data model (com.fr.data): a row kept in a list.
 */
package com.fr.data;

import com.fr.general.data.RowData;

import java.util.ArrayList;
import java.util.List;

public class ArrayListRowData implements RowData {

    private final List values;

    public ArrayListRowData(List values) {
        this.values = new ArrayList(values);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public Object get(int column) {
        return values.get(column);
    }
}
