/*
 * Stand-in for the maker's web security settings (com.fr.security.WebSecurityConfig): the switches of the
 * security headers and cookies, and the rate limit of requests per IP (at most rateLimitCount requests in
 * rateLimitUnitTime seconds), kept like every Configuration.
 */
package com.fr.security;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class WebSecurityConfig extends Configuration {

    private static volatile WebSecurityConfig instance = null;

    private Conf<Boolean> securityCookieEnabled = Holders.simple(false);
    private Conf<Boolean> fileVerificationEnabled = Holders.simple(false);
    private Conf<Boolean> httpHeadersEnabled = Holders.simple(false);
    private Conf<Boolean> contentSecurityPolicyEnabled = Holders.simple(false);
    private Conf<Boolean> contentTypeOptionsEnabled = Holders.simple(false);
    private Conf<Boolean> cacheControlEnabled = Holders.simple(false);
    private Conf<Boolean> frameOptionsEnabled = Holders.simple(false);
    private Conf<Boolean> xssProtectionEnabled = Holders.simple(false);
    private Conf<Boolean> rateLimitEnabled = Holders.simple(false);
    private Conf<Integer> rateLimitCount = Holders.simple(100);
    private Conf<Long> rateLimitUnitTime = Holders.simple(60L);

    public static WebSecurityConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(WebSecurityConfig.class);
        }
        return instance;
    }

    @Override
    public String getNameSpace() {
        return "WebSecurityConfig";
    }

    public boolean isSecurityCookieEnabled() {
        return securityCookieEnabled.get();
    }

    public void setSecurityCookieEnabled(boolean enabled) {
        securityCookieEnabled.set(enabled);
    }

    public boolean isFileVerificationEnabled() {
        return fileVerificationEnabled.get();
    }

    public void setFileVerificationEnabled(boolean enabled) {
        fileVerificationEnabled.set(enabled);
    }

    public boolean isHttpHeadersEnabled() {
        return httpHeadersEnabled.get();
    }

    public void setHttpHeadersEnabled(boolean enabled) {
        httpHeadersEnabled.set(enabled);
    }

    public boolean isContentSecurityPolicyEnabled() {
        return contentSecurityPolicyEnabled.get();
    }

    public void setContentSecurityPolicyEnabled(boolean enabled) {
        contentSecurityPolicyEnabled.set(enabled);
    }

    public boolean isContentTypeOptionsEnabled() {
        return contentTypeOptionsEnabled.get();
    }

    public void setContentTypeOptionsEnabled(boolean enabled) {
        contentTypeOptionsEnabled.set(enabled);
    }

    public boolean isCacheControlEnabled() {
        return cacheControlEnabled.get();
    }

    /**
     * The setter of the cache control switch (the maker's API names it like the getter).
     */
    public void isCacheControlEnabled(boolean enabled) {
        cacheControlEnabled.set(enabled);
    }

    public boolean isFrameOptionsEnabled() {
        return frameOptionsEnabled.get();
    }

    public void setFrameOptionsEnabled(boolean enabled) {
        frameOptionsEnabled.set(enabled);
    }

    public boolean isXssProtectionEnabled() {
        return xssProtectionEnabled.get();
    }

    public void setXssProtectionEnabled(boolean enabled) {
        xssProtectionEnabled.set(enabled);
    }

    public boolean getRateLimitEnabled() {
        return rateLimitEnabled.get();
    }

    public void setRateLimitEnabled(boolean enabled) {
        rateLimitEnabled.set(enabled);
    }

    public int getRateLimitCount() {
        return rateLimitCount.get();
    }

    public void setRateLimitCount(int count) {
        rateLimitCount.set(count);
    }

    public long getRateLimitUnitTime() {
        return rateLimitUnitTime.get();
    }

    public void setRateLimitUnitTime(long seconds) {
        rateLimitUnitTime.set(seconds);
    }
}
