/*
 * Stand-in for the maker's data model (com.fr.general.data): a failure reading table data.
 */
package com.fr.general.data;

public class TableDataException extends Exception {

    public TableDataException(String message) {
        super(message);
    }

    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
