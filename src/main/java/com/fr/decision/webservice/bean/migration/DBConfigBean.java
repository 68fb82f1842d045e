/*
 * Converts database connection settings between this bean and a DBOption in both directions.
 * fromDBOption copies each setting and reads the schema from a raw property. toDBOption builds a
 * new DBOption from the fields and puts the schema back under the same raw key. Every setter turns
 * null into an empty string, so the getters never return null.
 */
package com.fr.decision.webservice.bean.migration;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.stable.db.option.DBOption;

/**
 * FineDB的数据库配置：方言、驱动、URL、用户名、密码、模式
 */
public class DBConfigBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    /**
     * Raw property key under which DBOption holds the schema. Both conversion methods use it, so
     * changing it breaks the round trip.
     */
    private static final String SCHEMA = "default_schema";

    private String dialectClass = "";
    private String driver = "";
    private String url = "";
    private String username = "";
    private String password = "";
    private String schema = "";

    public static DBConfigBean fromDBOption(DBOption option) {
        DBConfigBean bean = new DBConfigBean();
        bean.setDialectClass(option.getDialectClass());
        bean.setDriver(option.getDriverClass());
        bean.setUrl(option.getUrl());
        bean.setUsername(option.getUsername());
        bean.setPassword(option.getPassword());
        Object schema = option.getRawProperty(SCHEMA);
        // A missing property becomes null here, which setSchema turns into an empty string; any
        // other object is stored as its toString form.
        bean.setSchema(schema == null ? null : schema.toString());
        return bean;
    }

    /**
     * 转为数据库选项；空的方言也写入，以便迁移时按数据库自动判断方言
     */
    public DBOption toDBOption() {
        // Fields are passed on even when empty, so a schema that was absent in the source DBOption
        // is passed to addRawProperty as an empty string.
        return new DBOption()
                .dialectClass(dialectClass)
                .driverClass(driver)
                .url(url)
                .username(username)
                .password(password)
                .addRawProperty(SCHEMA, schema);
    }

    public String getDialectClass() {
        return dialectClass;
    }

    public void setDialectClass(String dialectClass) {
        this.dialectClass = dialectClass == null ? "" : dialectClass;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver == null ? "" : driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username == null ? "" : username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema == null ? "" : schema;
    }
}
