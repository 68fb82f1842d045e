/*
 * Stand-in for the maker's tree data model (com.fr.data.impl.RecursionDataModel): the rows of a dataset that form a
 * tree by a mark column, each row naming its parent either in a parent-mark column or, when there is none
 * (parent mark field -1), by its mark's code: the parent's mark is the mark less its last level of the given length.
 */
package com.fr.data.impl;

import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

public class RecursionDataModel implements DataModel {

    private final DataModel source;
    private final int markField;
    private final int parentMarkField;
    private final int levelLength;

    /**
     * A tree over the rows of the source: parents in the parent-mark column, or, when that is -1, by the marks'
     * codes with levelLength characters a level.
     */
    public RecursionDataModel(DataModel source, int markField, int parentMarkField, int levelLength) {
        this.source = source;
        this.markField = markField;
        this.parentMarkField = parentMarkField;
        this.levelLength = levelLength;
    }

    public int getMarkField() {
        return markField;
    }

    /**
     * The parent-mark column, -1 when parents follow from the marks' codes.
     */
    public int getParentMarkField() {
        return parentMarkField;
    }

    /**
     * The mark of the row's parent; empty for a row at the top.
     */
    public String getParentValue(int row) throws TableDataException {
        if (parentMarkField >= 0) {
            return GeneralUtils.objectToString(source.getValueAt(row, parentMarkField));
        }
        String mark = GeneralUtils.objectToString(source.getValueAt(row, markField));
        return levelLength <= 0 || mark.length() <= levelLength ? "" : mark.substring(0, mark.length() - levelLength);
    }

    @Override
    public int getColumnCount() throws TableDataException {
        return source.getColumnCount();
    }

    @Override
    public int getColumnIndex(String name) throws TableDataException {
        return source.getColumnIndex(name);
    }

    @Override
    public String getColumnName(int column) throws TableDataException {
        return source.getColumnName(column);
    }

    @Override
    public int getRowCount() throws TableDataException {
        return source.getRowCount();
    }

    @Override
    public Object getValueAt(int row, int column) throws TableDataException {
        return source.getValueAt(row, column);
    }
}
