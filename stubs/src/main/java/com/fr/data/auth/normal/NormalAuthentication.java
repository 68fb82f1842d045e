/* Stand-in for the maker's data connection API (com.fr.data.auth.normal): sign-in with user name and password. */
package com.fr.data.auth.normal;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.auth.Authentication;
import com.fr.data.auth.AuthenticationType;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class NormalAuthentication extends Authentication {

    private Conf<String> user = Holders.simple("");
    private Conf<String> password = Holders.simple("");

    private NormalAuthentication() {
    }

    public NormalAuthentication(String user, String password) {
        this.user.set(user == null ? "" : user);
        this.password.set(password == null ? "" : password);
    }

    @Override
    public AuthenticationType type() {
        return AuthenticationType.NORMAL;
    }

    @Override
    public Connection connect(Driver driver, String url, Properties info) throws SQLException {
        Properties properties = new Properties();
        properties.putAll(info);
        properties.setProperty("user", user.get());
        properties.setProperty("password", password.get());
        return driver.connect(url, properties);
    }
}
