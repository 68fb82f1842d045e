/*
 * Stand-in for the maker's data connection API (com.fr.data.impl): a data connection through a JDBC driver, its
 * settings kept in the configuration. Connections are lent from a pool per settings (com.fr.data.pool); a driver
 * class that cannot be loaded fails with an SQLException whose cause is the ClassNotFoundException.
 */
package com.fr.data.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.auth.Authentication;
import com.fr.data.auth.normal.NormalAuthentication;
import com.fr.data.pool.ConnectionPool;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.data.pool.info.PoolInfo;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class JDBCDatabaseConnection extends Connection {

    private Conf<String> driver = Holders.simple("");
    private Conf<String> url = Holders.simple("");
    private Conf<String> user = Holders.simple("");
    private Conf<String> password = Holders.simple("");
    private Conf<String> schema = Holders.simple("");
    private Conf<String> originalCharsetName = Holders.simple("");
    private Conf<String> newCharsetName = Holders.simple("");
    private Conf<DBCPConnectionPoolAttr> dbcpAttr = Holders.obj(new DBCPConnectionPoolAttr(), DBCPConnectionPoolAttr.class);
    private Conf<Authentication> authentication = Holders.obj(null, Authentication.class);

    public String getDriver() {
        return driver.get();
    }

    public void setDriver(String driver) {
        this.driver.set(text(driver));
    }

    public String getURL() {
        return url.get();
    }

    public void setURL(String url) {
        this.url.set(text(url));
    }

    public String getUser() {
        return user.get();
    }

    public void setUser(String user) {
        this.user.set(text(user));
    }

    public String getPassword() {
        return password.get();
    }

    public void setPassword(String password) {
        this.password.set(text(password));
    }

    public String getSchema() {
        return schema.get();
    }

    public void setSchema(String schema) {
        this.schema.set(text(schema));
    }

    public String getOriginalCharsetName() {
        return originalCharsetName.get();
    }

    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName.set(text(originalCharsetName));
    }

    public String getNewCharsetName() {
        return newCharsetName.get();
    }

    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName.set(text(newCharsetName));
    }

    public DBCPConnectionPoolAttr getDbcpAttr() {
        DBCPConnectionPoolAttr attr = dbcpAttr.get();
        return attr == null ? new DBCPConnectionPoolAttr() : attr;
    }

    public void setDbcpAttr(DBCPConnectionPoolAttr attr) {
        this.dbcpAttr.set(attr);
    }

    /**
     * The sign-in; without one set, the user name and password of the connection.
     */
    public Authentication getAuthentication() {
        Authentication auth = authentication.get();
        return auth == null ? new NormalAuthentication(getUser(), getPassword()) : auth;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication.set(authentication);
    }

    /**
     * The name of the database in the URL: a databaseName/database parameter, else the last part of its path
     * (jdbc:mysql://host:3306/db?x=1 gives db, jdbc:hsqldb:file:/data/db gives db).
     */
    public String getDatabase() {
        String url = getURL();
        for (String part : url.split("[;?&]")) {
            int eq = part.indexOf('=');
            if (eq > 0 && ("databaseName".equalsIgnoreCase(part.substring(0, eq)) || "database".equalsIgnoreCase(part.substring(0, eq)))) {
                return part.substring(eq + 1);
            }
        }
        String path = url.split("[;?]")[0];
        int cut = Math.max(path.lastIndexOf('/'), path.lastIndexOf(':'));
        return cut < 0 ? "" : path.substring(cut + 1);
    }

    /**
     * A connection lent from the pool of these settings; closing it gives it back.
     */
    public java.sql.Connection createConnection() throws SQLException {
        return ConnectionPool.get(poolKey(), getDbcpAttr()).borrow(new ConnectionPool.Opener() {
            @Override
            public java.sql.Connection open() throws SQLException {
                return openConnection();
            }
        });
    }

    public PoolInfo getPoolInfo() {
        ConnectionPool pool = ConnectionPool.find(poolKey());
        return pool == null ? new PoolInfo() : pool.getInfo();
    }

    @Override
    public boolean testConnection() throws Exception {
        java.sql.Connection connection = openConnection();
        connection.close();
        return true;
    }

    /**
     * Opens a new connection with the driver, outside the pool.
     */
    private java.sql.Connection openConnection() throws SQLException {
        Driver driver = loadDriver(getDriver());
        java.sql.Connection connection = getAuthentication().connect(driver, getURL(), new Properties());
        if (connection == null) {
            throw new SQLException("The driver " + getDriver() + " does not take the URL " + getURL());
        }
        return connection;
    }

    private static Driver loadDriver(String name) throws SQLException {
        Class<?> type;
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            type = Class.forName(name, true, loader == null ? JDBCDatabaseConnection.class.getClassLoader() : loader);
        } catch (ClassNotFoundException e) {
            throw new SQLException("JDBC driver not found: " + name, e);
        }
        if (!Driver.class.isAssignableFrom(type)) {
            throw new SQLException(name + " is not a JDBC driver");
        }
        try {
            return (Driver) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new SQLException("Cannot create the JDBC driver " + name, e);
        }
    }

    /**
     * The settings that make a pool: connections with the same ones share it.
     */
    private String poolKey() {
        Authentication auth = getAuthentication();
        DBCPConnectionPoolAttr attr = getDbcpAttr();
        return getDriver() + "|" + getURL() + "|" + getUser() + "|" + getPassword().hashCode() + "|" + auth.type()
                + "|" + attr.getMaxActive() + "|" + attr.getMaxIdle() + "|" + attr.getMaxWait() + "|" + attr.getValidationQuery()
                + "|" + attr.isTestOnBorrow() + "|" + attr.isTestOnReturn() + "|" + attr.getMinEvictableIdleTimeMillis();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
