/*
 * Moves LDAP connection settings between the web layer and an LdapPassport, copying the URL,
 * search base, base-DN flag, authentication mode, context factory, referral, principal suffix and
 * system account name field by field in both directions. The system password gets special
 * handling: createPassportBean never copies the real value out, and createPassport either keeps
 * the password already held in FSConfig or Base64-decodes the submitted one. Because of this, a
 * bean filled by createPassportBean and sent back unchanged depends on FSConfig still holding an
 * LdapPassport to recover the password.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.authorize.Passport;
import com.fr.decision.authorize.impl.LdapPassport;
import com.fr.decision.config.FSConfig;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;

/**
 * @className LdapAuthenticBean
 **/
@JsonSubTypes.Type(value = LdapAuthenticBean.class, name = "LdapAuthenticBean")
public class LdapAuthenticBean extends PassportBean<LdapPassport> {
    private static final long serialVersionUID = 3994305069090083344L;

    public static final String LDAP_TYPE = "ldap";

    private String url;

    private String searchBase;

    /**
     * Primitive, so it reads false when absent from the JSON.
     */
    private boolean retrieveLocAsBaseDN;

    private String authentication;

    private String contextFactory;

    private String referral;

    private String principalSuffix;

    private String systemName;

    /**
     * Holds either a masked placeholder, when filled from a stored passport, or a Base64-encoded
     * value submitted from the web side.
     */
    private String systemPassword;

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getContextFactory() {
        return contextFactory;
    }

    public void setContextFactory(String contextFactory) {
        this.contextFactory = contextFactory;
    }

    public String getPrincipalSuffix() {
        return principalSuffix;
    }

    public void setPrincipalSuffix(String principalSuffix) {
        this.principalSuffix = principalSuffix;
    }

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public String getSearchBase() {
        return searchBase;
    }

    public void setSearchBase(String searchBase) {
        this.searchBase = searchBase;
    }

    public String getSystemPassword() {
        return systemPassword;
    }

    public void setSystemPassword(String systemPassword) {
        this.systemPassword = systemPassword;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public boolean isRetrieveLocAsBaseDN() {
        return retrieveLocAsBaseDN;
    }

    public void setRetrieveLocAsBaseDN(boolean retrieveLocAsBaseDN) {
        this.retrieveLocAsBaseDN = retrieveLocAsBaseDN;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String markType() {
        return LDAP_TYPE;
    }

    @Override
    public PassportBean<LdapPassport> createPassportBean(LdapPassport passport) {
        this.setUrl(passport.getLdapUrl());

        this.setSearchBase(passport.getLdapSearchBase());

        this.setRetrieveLocAsBaseDN(passport.isRetrieveLocAsBaseDN());

        this.setAuthentication(passport.getAuthentication());

        this.setContextFactory(passport.getContextFactory());

        this.setReferral(passport.getReferral());

        this.setPrincipalSuffix(passport.getPrincipalSuffix());

        this.setSystemName(passport.getLdapSystemName());

        // Only a non-empty stored password is masked as eight asterisks; when it is empty,
        // systemPassword keeps whatever value this bean already had, which is null for a fresh
        // bean.
        if (StringUtils.isNotEmpty(passport.getLdapSystemPassword())) {
            //不返回真正的密码
            this.setSystemPassword("********");
        }

        return this;
    }

    @Override
    public Passport createPassport() {
        LdapPassport passport = new LdapPassport();

        passport.setLdapUrl(this.getUrl());

        passport.setLdapSearchBase(this.getSearchBase());

        passport.setRetrieveLocAsBaseDN(this.isRetrieveLocAsBaseDN());

        passport.setAuthentication(this.getAuthentication());

        passport.setContextFactory(this.getContextFactory());

        passport.setReferral(this.getReferral());

        passport.setPrincipalSuffix(this.getPrincipalSuffix());

        passport.setLdapSystemName(this.getSystemName());

        // When isDefaultPassword accepts the submitted value, the password is taken from the
        // LdapPassport currently in FSConfig rather than from this bean.
        if (WebServiceUtils.isDefaultPassword(systemPassword)) {
            FSConfig config = FSConfig.getInstance();

            LdapPassport oldPassport = config.getPassport(LdapPassport.class);

            String oldPassword = oldPassport.getLdapSystemPassword();

            passport.setLdapSystemPassword(oldPassword);
        } else {
            // Any other value is treated as Base64 and decoded before it is stored on the
            // passport.
            passport.setLdapSystemPassword(WebServiceUtils.getBase64DecodeStr(systemPassword));
        }

        return passport;
    }
}
