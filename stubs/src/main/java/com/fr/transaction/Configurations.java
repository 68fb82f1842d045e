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
        boolean own = store.begin();
        try {
            worker.run();
        } catch (RuntimeException e) {
            if (!own) {
                throw e;
            }
            store.rollback();
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
        if (own) {
            try {
                store.commit();
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return false;
            }
        }
        return true;
    }
}
