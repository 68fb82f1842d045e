/*
 * Holds LDAP connection settings in configuration holders and authenticates a login through the
 * shared LdapService. Most getters and setters pass straight through to their holder. The system
 * administrator password is the exception: it is kept encrypted in its holder and decrypted on
 * read. checkTicket uses only principalSuffix from this object, appending it to the user name
 * before handing the name and typed password to LdapService. clone rebuilds every holder from its
 * current value, and equals and hashCode compare the configured values.
 */
package com.fr.decision.authorize.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.privilege.auth.LdapService;
import com.fr.general.ComparatorUtils;
import com.fr.security.SecurityToolbox;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;

/**
 * 账号认证配置
 *
 */
public class LdapPassport extends AbstractPassport {
    /**
     * These defaults are standard JNDI values: simple bind authentication, following referrals,
     * and the JDK's built-in LDAP context factory.
     */
    private static final String AUTH_SIMPLE = "simple";
    private static final String REFERRAL_FOLLOW = "follow";
    private static final String SUN_DEFAULT_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

    private Conf<String> ldapUrl = Holders.simple("");
    private Conf<String> ldapSearchBase = Holders.simple("");
    /**
     * Defaults to true; the getter unboxes the value, so this holder must not hold null.
     */
    private Conf<Boolean> retrieveLocAsBaseDN = Holders.simple(true);
    private Conf<String> authentication = Holders.simple(AUTH_SIMPLE);
    private Conf<String> contextFactory = Holders.simple(SUN_DEFAULT_CONTEXT_FACTORY);
    private Conf<String> referral = Holders.simple(REFERRAL_FOLLOW);
    /**
     * Appended to the user name at login; when empty, the name is sent unchanged.
     */
    private Conf<String> principalSuffix = Holders.simple("");
    //ldap系统管理员名称
    private Conf<String> ldapSystemName = Holders.simple("");
    //ldap系统管理员密码
    private Conf<String> ldapSystemPassword = Holders.simple("");

    public String getLdapUrl() {
        return ldapUrl.get();
    }

    public void setLdapUrl(String ldapUrl) {
        this.ldapUrl.set(ldapUrl);
    }

    public String getLdapSearchBase() {
        return ldapSearchBase.get();
    }

    public void setLdapSearchBase(String ldapSearchBase) {
        this.ldapSearchBase.set(ldapSearchBase);
    }

    public String getAuthentication() {
        return authentication.get();
    }

    public void setAuthentication(String authentication) {
        this.authentication.set(authentication);
    }

    public String getContextFactory() {
        return contextFactory.get();
    }

    public void setContextFactory(String contextFactory) {
        this.contextFactory.set(contextFactory);
    }

    public String getReferral() {
        return referral.get();
    }

    public void setReferral(String referral) {
        this.referral.set(referral);
    }

    public String getPrincipalSuffix() {
        return principalSuffix.get();
    }

    public void setPrincipalSuffix(String principalSuffix) {
        this.principalSuffix.set(principalSuffix);
    }

    public String getLdapSystemName() {
        return ldapSystemName.get();
    }

    public void setLdapSystemName(String ldapSystemName) {
        this.ldapSystemName.set(ldapSystemName);
    }

    /**
     * The holder stores ciphertext; an empty stored value, as in the default holder, reads back as
     * null instead of being decrypted.
     */
    public String getLdapSystemPassword() {
        return StringUtils.isEmpty(this.ldapSystemPassword.get()) ? null : SecurityToolbox.decrypt(this.ldapSystemPassword.get());
    }

    /**
     * Encrypts before storing, so the holder only ever receives the result of encrypt; the getter
     * reverses this with decrypt.
     */
    public void setLdapSystemPassword(String ldapSystemPassword) {
        this.ldapSystemPassword.set(SecurityToolbox.encrypt(ldapSystemPassword));
    }

    public boolean isRetrieveLocAsBaseDN() {
        return retrieveLocAsBaseDN.get();
    }

    public void setRetrieveLocAsBaseDN(boolean retrieveLocAsBaseDN) {
        this.retrieveLocAsBaseDN.set(retrieveLocAsBaseDN);
    }

    @Override
    public boolean checkTicket(String username, String inputPassword, String savedPassword, String hashPassword) {
        // Only principalSuffix is read from this object; the URL, search base and credentials
        // fields play no part here, and the connection itself is left to LdapService.
        if (StringUtils.isNotEmpty(principalSuffix.get())) {
            // For example, user alice with suffix -corp is checked as alice-corp; inputPassword
            // passes through unchanged, and savedPassword and hashPassword are ignored.
            username += principalSuffix.get();
        }
        // 用户信息认证
        return LdapService.getInstance().connect(username, inputPassword);
    }

    public String markType() {
        return "ldap";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each holder is rebuilt from its current value rather than shared, so changes to the
        // clone do not reach the original.
        LdapPassport cloned = (LdapPassport) super.clone();
        cloned.ldapUrl = Holders.simple(ldapUrl.get());
        cloned.ldapSearchBase = Holders.simple(ldapSearchBase.get());
        cloned.retrieveLocAsBaseDN = Holders.simple(retrieveLocAsBaseDN.get());
        cloned.authentication = Holders.simple(authentication.get());
        cloned.contextFactory = Holders.simple(contextFactory.get());
        cloned.referral = Holders.simple(referral.get());
        cloned.principalSuffix = Holders.simple(principalSuffix.get());
        cloned.ldapSystemName = Holders.simple(ldapSystemName.get());
        // The stored ciphertext is copied directly instead of going through the encrypting setter,
        // so the clone holds the same stored value.
        cloned.ldapSystemPassword = Holders.simple(ldapSystemPassword.get());
        return cloned;
    }

    @Override
    public int hashCode() {
        // Hashes the stored values of every setting except principalSuffix; the password enters as
        // its stored ciphertext.
        return AssistUtils.hashCode(
                ldapUrl.get(),
                ldapSearchBase.get(),
                ldapSystemName.get(),
                ldapSystemPassword.get(),
                referral.get(),
                retrieveLocAsBaseDN.get(),
                authentication.get(),
                contextFactory.get());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LdapPassport)) {
            return false;
        }
        LdapPassport target = (LdapPassport) obj;
        // Compares principalSuffix, referral, URL, context factory, authentication, system name,
        // search base and the decrypted system password; retrieveLocAsBaseDN is not compared.
        return ComparatorUtils.equals(target.getPrincipalSuffix(), this.getPrincipalSuffix()) &&
                ComparatorUtils.equals(target.getReferral(), this.getReferral()) &&
                ComparatorUtils.equals(target.getLdapUrl(), this.getLdapUrl()) &&
                ComparatorUtils.equals(target.getContextFactory(), this.getContextFactory()) &&
                ComparatorUtils.equals(target.getAuthentication(), this.getAuthentication()) &&
                ComparatorUtils.equals(target.getLdapSystemName(), this.getLdapSystemName()) &&
                ComparatorUtils.equals(target.getLdapSearchBase(), this.getLdapSearchBase()) &&
                ComparatorUtils.equals(target.getLdapSystemPassword(), this.getLdapSystemPassword());
    }
}
