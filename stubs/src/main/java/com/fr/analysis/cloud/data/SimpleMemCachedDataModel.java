/*
 * Stand-in for the maker's cloud operation data (com.fr.analysis.cloud): a data model held in memory,
 * copied from another model or made of rows and column names.
 */
package com.fr.analysis.cloud.data;

import com.fr.data.ArrayListRowData;
import com.fr.general.data.DataModel;
import com.fr.general.data.RowData;
import com.fr.general.data.TableDataException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleMemCachedDataModel implements DataModel {

    private final List<RowData> rows;
    private final String[] columns;

    public SimpleMemCachedDataModel(List<RowData> rows, String[] columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public SimpleMemCachedDataModel(DataModel source) throws TableDataException {
        columns = new String[source.getColumnCount()];
        for (int col = 0; col < columns.length; col++) {
            columns[col] = source.getColumnName(col);
        }
        rows = new ArrayList<RowData>();
        for (int row = 0, count = source.getRowCount(); row < count; row++) {
            List<Object> values = new ArrayList<Object>();
            for (int col = 0; col < columns.length; col++) {
                values.add(source.getValueAt(row, col));
            }
            rows.add(new ArrayListRowData(values));
        }
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public int getColumnIndex(String name) {
        return Arrays.asList(columns).indexOf(name);
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Object getValueAt(int row, int column) throws TableDataException {
        if (row < 0 || row >= rows.size() || column < 0 || column >= rows.get(row).size()) {
            throw new TableDataException("No value at " + row + "," + column);
        }
        return rows.get(row).get(column);
    }
}
