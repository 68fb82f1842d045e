/*
 * Stand-in for the maker's data connection API (com.fr.data.pool): the settings of a data connection's pool,
 * kept with the connection in its configuration. Defaults as DBCP's, with 50 active connections at most.
 */
package com.fr.data.pool;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

public class DBCPConnectionPoolAttr extends UniqueKey {

    private Conf<Integer> initialSize = Holders.simple(0);
    private Conf<Integer> maxActive = Holders.simple(50);
    private Conf<Integer> maxIdle = Holders.simple(10);
    private Conf<Integer> minIdle = Holders.simple(0);
    private Conf<Integer> maxWait = Holders.simple(10000);
    private Conf<String> validationQuery = Holders.simple("");
    private Conf<Boolean> testOnBorrow = Holders.simple(true);
    private Conf<Boolean> testOnReturn = Holders.simple(false);
    private Conf<Boolean> testWhileIdle = Holders.simple(false);
    private Conf<Long> timeBetweenEvictionRunsMillis = Holders.simple(-1L);
    private Conf<Integer> numTestsPerEvictionRun = Holders.simple(3);
    private Conf<Long> minEvictableIdleTimeMillis = Holders.simple(1800000L);

    public int getInitialSize() {
        return initialSize.get();
    }

    /**
     * The most connections lent at once; 0 or less for no limit.
     */
    public int getMaxActive() {
        return maxActive.get();
    }

    public void setMaxActive(int maxActive) {
        this.maxActive.set(maxActive);
    }

    public int getMaxIdle() {
        return maxIdle.get();
    }

    public int getMinIdle() {
        return minIdle.get();
    }

    /**
     * Milliseconds to wait for a free connection; less than 0 to wait without end.
     */
    public int getMaxWait() {
        return maxWait.get();
    }

    /**
     * The query that checks a connection; empty to ask the driver whether the connection is valid.
     */
    public String getValidationQuery() {
        return validationQuery.get();
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery.set(validationQuery == null ? "" : validationQuery);
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow.get();
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow.set(testOnBorrow);
    }

    public boolean isTestOnReturn() {
        return testOnReturn.get();
    }

    public boolean isTestWhileIdle() {
        return testWhileIdle.get();
    }

    public long getTimeBetweenEvictionRunsMillis() {
        return timeBetweenEvictionRunsMillis.get();
    }

    public int getNumTestsPerEvictionRun() {
        return numTestsPerEvictionRun.get();
    }

    /**
     * Milliseconds a connection may stay idle before it is closed; 0 or less to keep it.
     */
    public long getMinEvictableIdleTimeMillis() {
        return minEvictableIdleTimeMillis.get();
    }
}
