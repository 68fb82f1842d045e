/*
 * Stand-in for the maker's restriction error (com.fr.restriction): a limit of memory or of data-set rows is
 * exceeded; the message tells the user.
 */
package com.fr.restriction;

public class MemoryAlarmException extends RuntimeException {

    public MemoryAlarmException(String message) {
        super(message);
    }
}
