/*
 * Stand-in for the maker's data model (com.fr.general.data): the values of one row.
 */
package com.fr.general.data;

public interface RowData {

    int size();

    Object get(int column);
}
