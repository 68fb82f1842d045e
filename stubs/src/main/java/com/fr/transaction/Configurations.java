/*
 * Stand-in for the maker's com.fr.transaction.Configurations: runs a Worker's changes of settings as one
 * transaction of the configuration store. All are kept (in FineDB) or, if the worker fails, none.
 */
package com.fr.transaction;

import com.fr.config.ConfigStore;
import com.fr.log.FineLoggerFactory;

public class Configurations {

    /**
     * @return whether the changes were kept
     */
    public static boolean update(Worker worker) {
        ConfigStore store = ConfigStore.getInstance();
        if (!store.begin()) {
            // part of the transaction open on this thread: a failure fails that one
            worker.run();
            return true;
        }
        try {
            worker.run();
        } catch (RuntimeException e) {
            store.rollback();
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        } catch (Error e) {
            store.rollback();
            throw e;
        }
        try {
            store.commit();
        } catch (RuntimeException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
        return true;
    }
}
