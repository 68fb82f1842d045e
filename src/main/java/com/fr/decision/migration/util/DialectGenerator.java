/*
 * Opens a JDBC connection with the given settings and asks Hibernate's standard resolver to pick a
 * dialect from the connection's metadata, returning the dialect's class name.
 */
package com.fr.decision.migration.util;

import com.fr.log.FineLoggerFactory;
import com.fr.third.org.hibernate.dialect.Dialect;
import com.fr.third.org.hibernate.engine.jdbc.dialect.internal.StandardDialectResolver;
import com.fr.third.org.hibernate.engine.jdbc.dialect.spi.DatabaseMetaDataDialectResolutionInfoAdapter;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * 按数据库本身（产品名与版本）判断应使用的Hibernate方言
 */
public class DialectGenerator {

    /**
     * 连接数据库，返回其方言类名；连不上或无法判断时返回null
     */
    public static String generate(String url, String driver, String username, String password) {
        Connection connection = null;
        try {
            // Loads the driver class so it registers with DriverManager before the connection is
            // requested.
            Class.forName(driver);
            connection = DriverManager.getConnection(url, username, password);
            Dialect dialect = new StandardDialectResolver().resolveDialect(
                    new DatabaseMetaDataDialectResolutionInfoAdapter(connection.getMetaData()));
            return dialect == null ? null : dialect.getClass().getName();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        } finally {
            // connection stays null if opening failed, so only an opened connection is closed; a
            // close error is swallowed so it cannot replace the result.
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignore) {
                    // 已无用的连接
                }
            }
        }
    }
}
