/*
 * Bundles one authority grant's value, its type and the AuthoritySource it came from into a
 * mutable holder. Each field starts null and is filled either by a plain setter or by the
 * same-named fluent method, which calls that setter and returns this so calls chain, as in new
 * AuthorityDetail().authorityValue(v).authorityType(t).authoritySource(s). toString joins the
 * three fields and prints "null" for any left unset.
 */
package com.fr.decision.authority.data.detail;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

public class AuthorityDetail {
    /**
     * No checks run on these fields, so a detail may carry any mix of null and set values, and
     * readers must allow for each one being absent.
     */
    private AuthorityValue authorityValue = null;
    private AuthorityType authorityType = null;
    private AuthoritySource authoritySource = null;

    public AuthorityValue getAuthorityValue() {
        return authorityValue;
    }

    public void setAuthorityValue(AuthorityValue authorityValue) {
        this.authorityValue = authorityValue;
    }

    public AuthorityDetail authorityValue(AuthorityValue authorityValue) {
        setAuthorityValue(authorityValue);
        return this;
    }

    public AuthorityType getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
    }

    public AuthorityDetail authorityType(AuthorityType authorityType) {
        setAuthorityType(authorityType);
        return this;
    }

    public AuthoritySource getAuthoritySource() {
        return authoritySource;
    }

    public void setAuthoritySource(AuthoritySource authoritySource) {
        this.authoritySource = authoritySource;
    }

    public AuthorityDetail authoritySource(AuthoritySource authoritySource) {
        setAuthoritySource(authoritySource);
        return this;
    }

    @Override
    public String toString() {
        return "AuthorityDetail{" +
                "authorityValue=" + authorityValue +
                ", authorityType=" + authorityType +
                ", authoritySource=" + authoritySource +
                '}';
    }
}
