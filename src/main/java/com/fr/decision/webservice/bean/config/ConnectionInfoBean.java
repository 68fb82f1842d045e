/*
 * Carries one data connection's settings: identity and creator fields, driver, url, credentials,
 * database and schema, charset names, maxActive, testOnBorrow, validationQuery, auth fields, and
 * the privilege details. Most settings have two writers: a void setter, and a method of the same
 * name that assigns the field and returns this. A chain such as new
 * ConnectionInfoBean().driver(d).url(u).user(x) therefore fills several fields at once. The id,
 * name, database type, creator, queryType and privilege list have only plain setters.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;

import java.util.List;

/**
 * 数据连接信息：创建信息、JDBC连接设置（密码以Base64传入，"********"表示未修改）和用户对它的权限
 */
public class ConnectionInfoBean extends BaseBean {

    private static final long serialVersionUID = 2158380251357316434L;

    private String connectionId;
    private String connectionName;
    private String databaseType;
    private String creator;
    private String queryType;
    private String driver;
    private String url;
    private String user;
    /**
     * Kept exactly as set, whether it is an encoded value or a placeholder; nothing here decodes
     * it or compares it.
     */
    private String password;
    private String database;
    private String schema;
    /**
     * Two charset names are stored side by side; nothing here converts text between them.
     */
    private String originalCharsetName;
    private String newCharsetName;
    /**
     * Primitive fields default to 0 and false when never set, so an unset maxActive reads 0, not
     * as a missing value.
     */
    private int maxActive;
    private boolean testOnBorrow;
    private String validationQuery;
    /**
     * authType, principal and keyPath are plain strings, with no check that they fit together.
     */
    private String authType;
    private String principal;
    private String keyPath;
    /**
     * Stays null until it is set, and the setter and getter pass the same list object.
     */
    private List<PrivilegeDetailBean> privilegeDetailBeanList;

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * Makes the same assignment as setDriver but returns this for chaining; the other chaining
     * methods below follow the same rule.
     */
    public ConnectionInfoBean driver(String driver) {
        this.driver = driver;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ConnectionInfoBean url(String url) {
        this.url = url;
        return this;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public ConnectionInfoBean user(String user) {
        this.user = user;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns this, so in a chain such as url(u).user(x).password(p) each call writes one field on
     * the same bean.
     */
    public ConnectionInfoBean password(String password) {
        this.password = password;
        return this;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public ConnectionInfoBean database(String database) {
        this.database = database;
        return this;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public ConnectionInfoBean schema(String schema) {
        this.schema = schema;
        return this;
    }

    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    public ConnectionInfoBean originalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
        return this;
    }

    public String getNewCharsetName() {
        return newCharsetName;
    }

    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }

    public ConnectionInfoBean newCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
        return this;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    /**
     * Takes a primitive int, so a chain cannot pass null to clear the value.
     */
    public ConnectionInfoBean maxActive(int maxActive) {
        this.maxActive = maxActive;
        return this;
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
    }

    /**
     * Like maxActive, this is a primitive, so false as the default and false as an explicit
     * setting cannot be told apart.
     */
    public ConnectionInfoBean testOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
        return this;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    public ConnectionInfoBean validationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
        return this;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public ConnectionInfoBean authType(String authType) {
        this.authType = authType;
        return this;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public ConnectionInfoBean principal(String principal) {
        this.principal = principal;
        return this;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    /**
     * The last of the chaining methods; each one returns the same instance, not a copy.
     */
    public ConnectionInfoBean keyPath(String keyPath) {
        this.keyPath = keyPath;
        return this;
    }

    /**
     * Returns the stored list itself, so changes a caller makes through it alter this bean.
     */
    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    /**
     * Unlike the connection settings, this field has no chaining variant.
     */
    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }
}
