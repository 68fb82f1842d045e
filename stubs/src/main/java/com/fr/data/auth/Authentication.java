/*
 * Stand-in for the maker's data connection API (com.fr.data.auth): the sign-in of a data connection, kept with
 * the connection in its configuration; it opens the JDBC connection with the driver.
 */
package com.fr.data.auth;

import com.fr.config.utils.UniqueKey;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public abstract class Authentication extends UniqueKey {

    public abstract AuthenticationType type();

    /**
     * Opens a connection to the URL with the driver, signed in this way.
     */
    public abstract Connection connect(Driver driver, String url, Properties info) throws SQLException;
}
