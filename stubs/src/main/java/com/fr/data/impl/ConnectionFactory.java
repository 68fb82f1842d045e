/* Stand-in for the maker's data connection API (com.fr.data.impl): makes data connections from their settings. */
package com.fr.data.impl;

import com.fr.data.auth.normal.NormalAuthentication;
import com.fr.data.pool.DBCPConnectionPoolAttr;

public class ConnectionFactory {

    /**
     * A JDBC connection signing in with the user name and password.
     */
    public static Connection createDatabase(String driver, String url, String user, String password, DBCPConnectionPoolAttr attr) {
        JDBCDatabaseConnection connection = new JDBCDatabaseConnection();
        connection.setDriver(driver);
        connection.setURL(url);
        connection.setUser(user);
        connection.setPassword(password);
        connection.setAuthentication(new NormalAuthentication(user, password));
        connection.setDbcpAttr(attr);
        return connection;
    }
}
