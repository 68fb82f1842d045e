/*
 * Holds rate-limit settings as an on/off flag, a time value and a count, with no checks, so zero
 * or negative values are kept as given.
 */
package com.fr.decision.webservice.bean.security;

public class AccessControlBean {
    private boolean rateLimitEnabled;
    private long rateLimitUnitTime;
    /**
     * Stored independently of rateLimitEnabled, so a count is kept while the limit is switched
     * off.
     */
    private int rateLimitCount;

    public boolean isRateLimitEnabled() {
        return rateLimitEnabled;
    }

    public void setRateLimitEnabled(boolean rateLimitEnabled) {
        this.rateLimitEnabled = rateLimitEnabled;
    }

    public long getRateLimitUnitTime() {
        return rateLimitUnitTime;
    }

    public void setRateLimitUnitTime(long rateLimitUnitTime) {
        this.rateLimitUnitTime = rateLimitUnitTime;
    }

    public int getRateLimitCount() {
        return rateLimitCount;
    }

    public void setRateLimitCount(int rateLimitCount) {
        this.rateLimitCount = rateLimitCount;
    }
}
