/*
 * Stand-in for the maker's FineDB API (com.fr.stable.db): the session and transaction of the current thread.
 * Calls nest: only the outermost open/close and begin/commit act on the database.
 */
package com.fr.stable.db.transaction;

public interface TransactionProvider {

    void openSession() throws Exception;

    void openSessionWithBatch() throws Exception;

    void closeSession() throws Exception;

    void beginTransaction() throws Exception;

    void commitTransaction() throws Exception;

    void rollbackTransaction() throws Exception;
}
