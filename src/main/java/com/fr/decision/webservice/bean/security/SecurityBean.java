/*
 * Holds eight independent on/off switches for security settings such as secure cookies, file
 * checks and response headers. Every field is a primitive boolean, so a new bean starts with all
 * switches off. No setter here changes any other field, so turning off httpHeadersEnabled leaves
 * xssProtectionEnabled and the fields after it as they were.
 */
package com.fr.decision.webservice.bean.security;

import com.fr.decision.webservice.bean.BaseBean;

public class SecurityBean extends BaseBean {
    private boolean securityCookieEnabled;
    private boolean fileVerificationEnabled;
    private boolean httpHeadersEnabled;
    /**
     * Listed after httpHeadersEnabled but stored and set on its own, so reading it alone does not
     * tell whether that group switch is on.
     */
    private boolean xssProtectionEnabled;
    private boolean frameOptionsEnabled;
    private boolean contentTypeOptionsEnabled;
    private boolean contentSecurityPolicyEnabled;
    /**
     * Last of the five switches after httpHeadersEnabled. A new switch needs its own getter and
     * setter in the same is/set naming so that bean tools pick it up.
     */
    private boolean cacheControlEnabled;

    public boolean isSecurityCookieEnabled() {
        return securityCookieEnabled;
    }

    public void setSecurityCookieEnabled(boolean securityCookieEnabled) {
        this.securityCookieEnabled = securityCookieEnabled;
    }

    public boolean isFileVerificationEnabled() {
        return fileVerificationEnabled;
    }

    public void setFileVerificationEnabled(boolean fileVerificationEnabled) {
        this.fileVerificationEnabled = fileVerificationEnabled;
    }

    public boolean isHttpHeadersEnabled() {
        return httpHeadersEnabled;
    }

    public void setHttpHeadersEnabled(boolean httpHeadersEnabled) {
        this.httpHeadersEnabled = httpHeadersEnabled;
    }

    public boolean isXssProtectionEnabled() {
        return xssProtectionEnabled;
    }

    public void setXssProtectionEnabled(boolean xssProtectionEnabled) {
        this.xssProtectionEnabled = xssProtectionEnabled;
    }

    public boolean isFrameOptionsEnabled() {
        return frameOptionsEnabled;
    }

    public void setFrameOptionsEnabled(boolean frameOptionsEnabled) {
        this.frameOptionsEnabled = frameOptionsEnabled;
    }

    public boolean isContentTypeOptionsEnabled() {
        return contentTypeOptionsEnabled;
    }

    public void setContentTypeOptionsEnabled(boolean contentTypeOptionsEnabled) {
        this.contentTypeOptionsEnabled = contentTypeOptionsEnabled;
    }

    public boolean isContentSecurityPolicyEnabled() {
        return contentSecurityPolicyEnabled;
    }

    public void setContentSecurityPolicyEnabled(boolean contentSecurityPolicyEnabled) {
        this.contentSecurityPolicyEnabled = contentSecurityPolicyEnabled;
    }

    public boolean isCacheControlEnabled() {
        return cacheControlEnabled;
    }

    public void setCacheControlEnabled(boolean cacheControlEnabled) {
        this.cacheControlEnabled = cacheControlEnabled;
    }
}
