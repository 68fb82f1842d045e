/*
 * Abstract web bean for one authentication configuration, tied to a Passport type T. Jackson
 * writes the concrete class name into an "@class" property and uses it to pick the subclass when
 * reading. Each subclass supplies its type mark and the two conversions: passport to bean, and
 * bean to a new passport.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.authorize.Passport;
import com.fr.decision.webservice.bean.BaseBean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * web端访问的认证配置，用type来区分。
 *
 **/
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "@class")
abstract public class PassportBean<T extends Passport> extends BaseBean {
    private static final long serialVersionUID = 3002910431724542517L;

    private String type;

    /**
     * The result always comes from markType, never from the stored field.
     */
    public String getType() {
       return markType();
    }

    public void setType(String type) {
        // The argument is discarded; the field is set from markType so incoming JSON cannot change
        // the reported type.
        this.type = markType();
    }

    public abstract String markType();

    public abstract PassportBean<T> createPassportBean(T passport);

    public abstract Passport createPassport();
}
