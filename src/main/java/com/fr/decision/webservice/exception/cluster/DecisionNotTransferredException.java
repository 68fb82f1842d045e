/*
 * Thrown when clustering is requested before the platform data has moved to an external database.
 * It carries code "21300040" and a fixed message.
 */
package com.fr.decision.webservice.exception.cluster;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 平台数据(FineDB)还未迁移到外接数据库，不能开启集群
 */
public class DecisionNotTransferredException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300040";
    }

    public DecisionNotTransferredException() {
        super("FineDB not transferred!");
    }
}
