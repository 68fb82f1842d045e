/*
 * Carries the URL and public key of HTTP-based authentication between the web layer and an
 * HttpPassport. createPassportBean fills this bean from a stored passport, and createPassport
 * builds a new passport from the bean's current values.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.authorize.Passport;
import com.fr.decision.authorize.impl.HttpPassport;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;

/**
 * @className HttpAuthenticBean
 **/
@JsonSubTypes.Type(value = HttpAuthenticBean.class, name = "HttpAuthenticBean")
public class HttpAuthenticBean extends PassportBean<HttpPassport> {
    private static final long serialVersionUID = -3352337606754253674L;
    public static final String HTTP_TYPE = "http";

    private String url;
    private String publicKey;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public String markType() {
        return HTTP_TYPE;
    }

    @Override
    public PassportBean<HttpPassport> createPassportBean(HttpPassport passport) {
        this.setUrl(passport.getUrl());
        this.setPublicKey(passport.getPublicKey());
        return this;
    }

    @Override
    public Passport createPassport() {
        // A new passport is built on each call, so later edits to this bean do not reach one
        // already returned.
        HttpPassport httpPassport = new HttpPassport();
        httpPassport.setUrl(this.getUrl());
        httpPassport.setPublicKey(this.getPublicKey());
        return httpPassport;
    }
}
