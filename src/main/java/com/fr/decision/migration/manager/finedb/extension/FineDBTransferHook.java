/*
 * Callbacks for work before and after a FineDB transfer; both may throw.
 */
package com.fr.decision.migration.manager.finedb.extension;

/**
 * FineDB迁移前后要做的事
 */
public interface FineDBTransferHook {

    void beforeTransfer() throws Exception;

    void afterTransfer() throws Exception;
}
