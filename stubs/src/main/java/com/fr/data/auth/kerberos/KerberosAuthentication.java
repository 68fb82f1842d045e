/*
 * Stand-in for the maker's data connection API (com.fr.data.auth.kerberos): sign-in with a Kerberos principal and
 * its keytab file. The principal is logged in through the JDK's Krb5LoginModule (realm and KDC from the JVM's
 * Kerberos settings) and the driver connects as that subject.
 */
package com.fr.data.auth.kerberos;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.auth.Authentication;
import com.fr.data.auth.AuthenticationType;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class KerberosAuthentication extends Authentication {

    private Conf<String> principal = Holders.simple("");
    private Conf<String> keyPath = Holders.simple("");

    private KerberosAuthentication() {
    }

    public KerberosAuthentication(String principal, String keyPath) {
        this.principal.set(principal == null ? "" : principal);
        this.keyPath.set(keyPath == null ? "" : keyPath);
    }

    public String getPrincipal() {
        return principal.get();
    }

    public String getKeyPath() {
        return keyPath.get();
    }

    @Override
    public AuthenticationType type() {
        return AuthenticationType.KERBEROS;
    }

    @Override
    public Connection connect(final Driver driver, final String url, final Properties info) throws SQLException {
        try {
            LoginContext login = new LoginContext("", null, null, keytabLogin());
            login.login();
            return Subject.doAs(login.getSubject(), new PrivilegedExceptionAction<Connection>() {
                @Override
                public Connection run() throws SQLException {
                    return driver.connect(url, info);
                }
            });
        } catch (LoginException e) {
            throw new SQLException("Kerberos login of " + getPrincipal() + " failed", e);
        } catch (PrivilegedActionException e) {
            throw (SQLException) e.getException();
        }
    }

    private Configuration keytabLogin() {
        final Map<String, String> options = new HashMap<String, String>();
        options.put("useKeyTab", "true");
        options.put("keyTab", getKeyPath());
        options.put("principal", getPrincipal());
        options.put("storeKey", "true");
        options.put("doNotPrompt", "true");
        return new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[]{new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
                        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)};
            }
        };
    }
}
