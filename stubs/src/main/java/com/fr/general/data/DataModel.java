/*
 * Stand-in for the maker's data model (com.fr.general.data): rows and named columns of table data.
 */
package com.fr.general.data;

public interface DataModel {

    DataModel EMPTY_DATAMODEL = new DataModel() {
        @Override
        public int getColumnCount() {
            return 0;
        }

        @Override
        public int getColumnIndex(String name) {
            return -1;
        }

        @Override
        public String getColumnName(int column) throws TableDataException {
            throw new TableDataException("No column " + column);
        }

        @Override
        public int getRowCount() {
            return 0;
        }

        @Override
        public Object getValueAt(int row, int column) throws TableDataException {
            throw new TableDataException("No row " + row);
        }
    };

    int getColumnCount() throws TableDataException;

    /**
     * The index of the column, -1 when there is none of that name.
     */
    int getColumnIndex(String name) throws TableDataException;

    String getColumnName(int column) throws TableDataException;

    int getRowCount() throws TableDataException;

    Object getValueAt(int row, int column) throws TableDataException;

    /**
     * Frees what the model holds (a database result, say); nothing for a model in memory.
     */
    default void release() throws Exception {
    }
}
