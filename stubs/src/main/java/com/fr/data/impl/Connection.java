/*
 * Stand-in for the maker's data connection API (com.fr.data.impl): the base of a named data connection, kept
 * with its settings in ConnectionConfig.
 */
package com.fr.data.impl;

import com.fr.config.utils.UniqueKey;

public abstract class Connection extends UniqueKey {

    /**
     * Opens a connection to the database and closes it again.
     *
     * @return true when the database could be reached
     * @throws Exception why it could not; a missing driver class is the cause of the exception
     */
    public abstract boolean testConnection() throws Exception;
}
