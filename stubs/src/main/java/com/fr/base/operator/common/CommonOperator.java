/*
 * Stand-in for the maker's operator of common server facts (com.fr.base.operator.common.CommonOperator).
 */
package com.fr.base.operator.common;

public interface CommonOperator {

    /**
     * The web application's name.
     */
    String getAppName();

    /**
     * The name of the licence file in the workspace's resources folder.
     */
    String getLicenseName();
}
