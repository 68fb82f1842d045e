/*
 * Holds cache limits as unvalidated properties set and read one by one: a shared data set maximum,
 * a cache principle string, and idle and live maximums.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

public class CacheConfigBean extends BaseBean {
    private static final long serialVersionUID = 1817581988148180008L;
    private int sharingDataSetMax;
    private String cachePrinciple;
    /**
     * Kept as long, unlike the int data set maximum, so larger values fit without overflow. Both
     * default to 0 when unset.
     */
    private long idleMax;
    private long liveMax;

    public String getCachePrinciple() {
        return cachePrinciple;
    }
    public void setCachePrinciple(String cachePrinciple) {
        this.cachePrinciple = cachePrinciple;
    }
    public long getIdleMax() {
        return idleMax;
    }
    public void setIdleMax(long idleMax) {
        this.idleMax = idleMax;
    }
    public long getLiveMax() {
        return liveMax;
    }
    public void setLiveMax(long liveMax) {
        this.liveMax = liveMax;
    }

    public int getSharingDataSetMax() {
        return sharingDataSetMax;
    }

    public void setSharingDataSetMax(int sharingDataSetMax) {
        this.sharingDataSetMax = sharingDataSetMax;
    }
}
