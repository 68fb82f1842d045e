/* Stand-in for the maker's data connection API (com.fr.data.pool.info): the state of a data connection's pool. */
package com.fr.data.pool.info;

public class PoolInfo {

    private int maxActive;
    private int maxIdle;
    private int numActive;
    private int numIdle;

    /**
     * The state of a connection that has no pool yet: nothing lent, nothing idle.
     */
    public PoolInfo() {
    }

    public PoolInfo(int maxActive, int maxIdle, int numActive, int numIdle) {
        this.maxActive = maxActive;
        this.maxIdle = maxIdle;
        this.numActive = numActive;
        this.numIdle = numIdle;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public int getNumActive() {
        return numActive;
    }

    public int getNumIdle() {
        return numIdle;
    }
}
