/*
 * Authentication bean for the built-in login type, which carries no settings of its own: it maps
 * to and from a DefaultPassport without copying any field, and reports the type "default".
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.authorize.Passport;
import com.fr.decision.authorize.impl.DefaultPassport;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;

/**
 * @className DefaultAuthenticBean
 **/
@JsonSubTypes.Type(value = DefaultAuthenticBean.class, name = "DefaultAuthenticBean")
public class DefaultAuthenticBean extends PassportBean<DefaultPassport> {

    public static final String DEFAULT_TYPE = "default";

    private static final long serialVersionUID = -8151079355108390082L;

    @Override
    public String markType() {
        return DEFAULT_TYPE;
    }

    @Override
    public PassportBean<DefaultPassport> createPassportBean(DefaultPassport authenticationConfig) {
        return this;
    }

    @Override
    public Passport createPassport() {
        // A fresh DefaultPassport is built on each call.
        return new DefaultPassport();
    }
}
