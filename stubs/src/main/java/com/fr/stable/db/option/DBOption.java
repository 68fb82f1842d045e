/*
 * Stand-in for the maker's FineDB API (com.fr.stable.db): how to reach a database (driver, URL, user,
 * password, Hibernate dialect) and any further Hibernate properties, as Hibernate property names.
 */
package com.fr.stable.db.option;

import java.util.Properties;

public class DBOption {

    public static final String DIALECT = "hibernate.dialect";
    public static final String DRIVER = "hibernate.connection.driver_class";
    public static final String URL = "hibernate.connection.url";
    public static final String USERNAME = "hibernate.connection.username";
    public static final String PASSWORD = "hibernate.connection.password";

    private final Properties properties = new Properties();

    public DBOption dialectClass(String dialectClass) {
        return addRawProperty(DIALECT, dialectClass);
    }

    public DBOption driverClass(String driverClass) {
        return addRawProperty(DRIVER, driverClass);
    }

    public DBOption url(String url) {
        return addRawProperty(URL, url);
    }

    public DBOption username(String username) {
        return addRawProperty(USERNAME, username);
    }

    public DBOption password(String password) {
        return addRawProperty(PASSWORD, password);
    }

    /**
     * Sets a property by its Hibernate name; a null value removes it.
     */
    public DBOption addRawProperty(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, String.valueOf(value));
        }
        return this;
    }

    public Object getRawProperty(String key) {
        return properties.getProperty(key);
    }

    public void setDialectClass(String dialectClass) {
        dialectClass(dialectClass);
    }

    public String getDialectClass() {
        return properties.getProperty(DIALECT);
    }

    public String getDriverClass() {
        return properties.getProperty(DRIVER);
    }

    public String getUrl() {
        return properties.getProperty(URL);
    }

    public String getUsername() {
        return properties.getProperty(USERNAME);
    }

    public String getPassword() {
        return properties.getProperty(PASSWORD);
    }

    public Properties getProperties() {
        return properties;
    }

    public DBOption copy() {
        DBOption copy = new DBOption();
        copy.properties.putAll(properties);
        return copy;
    }
}
