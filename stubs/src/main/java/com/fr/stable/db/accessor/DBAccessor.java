/* Stand-in for the maker's FineDB API (com.fr.stable.db): what a plugin gets to run its work on a data context's DAOs. */
package com.fr.stable.db.accessor;

public interface DBAccessor {

    /**
     * Runs the action in a session.
     */
    <T> T runQueryAction(DBAction<T> action) throws Exception;

    /**
     * Runs the action in a session and a transaction, committed when it ends normally.
     */
    <T> T runDMLAction(DBAction<T> action) throws Exception;
}
