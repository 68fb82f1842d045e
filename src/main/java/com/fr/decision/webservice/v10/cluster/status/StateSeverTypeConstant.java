/*
 * System names used to register and look up the state server providers.
 */
package com.fr.decision.webservice.v10.cluster.status;

public class StateSeverTypeConstant {
    public static final String REDIS_CLUSTER = "redis_cluster";

    public static final String REDIS = "redis";

    public static final String STANDALONE = "standalone";
}
