/*
 * Checks a user's credentials by opening a JNDI directory context against the LDAP passport in the
 * platform config; if the bind succeeds the login counts as valid. The context is closed at once,
 * since only the outcome is needed. Missing config, or an empty username or password, yields false
 * without contacting the server.
 */
package com.fr.decision.privilege.auth;

import com.fr.decision.authorize.impl.LdapPassport;
import com.fr.decision.config.FSConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import java.util.Hashtable;

/**
 * LDAP认证: 以用户名和密码登录平台配置的LDAP服务器
 */
public class LdapService {

    private static final LdapService INSTANCE = new LdapService();

    public static LdapService getInstance() {
        return INSTANCE;
    }

    /**
     * @return 用户能否以该密码登录LDAP服务器 (未配置LDAP认证或密码为空时不能)
     */
    public boolean connect(String username, String password) {
        LdapPassport passport = FSConfig.getInstance().getPassport(LdapPassport.class);
        // 空密码在LDAP中是匿名登录, 不能算作认证通过
        if (passport == null || StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            return false;
        }
        // Hashtable is the environment type InitialDirContext takes; factory, URL, authentication
        // mode and referral handling come from the passport, the principal and password from the
        // caller.
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, passport.getContextFactory());
        env.put(Context.PROVIDER_URL, passport.getLdapUrl());
        env.put(Context.SECURITY_AUTHENTICATION, passport.getAuthentication());
        env.put(Context.REFERRAL, passport.getReferral());
        env.put(Context.SECURITY_PRINCIPAL, username);
        env.put(Context.SECURITY_CREDENTIALS, password);
        DirContext context = null;
        try {
            // Constructing the context performs the bind, so reaching the next line means the
            // server accepted the credentials.
            context = new InitialDirContext(env);
            return true;
        } catch (NamingException e) {
            // Logs only the user name and the exception message, at info level.
            FineLoggerFactory.getLogger().info("LDAP login failed for " + username + ": " + e.getMessage());
            return false;
        } finally {
            // context is null when the bind failed; a close error is ignored so it cannot change
            // the returned result.
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException ignore) {
                    // closing only
                }
            }
        }
    }
}
