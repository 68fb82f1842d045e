/*
 * Builds the connection settings for the HSQLDB file databases used by backup archives, and the
 * job that shuts one down. createOption selects the HSQL dialect and driver with user "sa" and the
 * PUBLIC schema. It routes connections through the Druid provider and copies its pool limits and
 * validation settings from a default DBCPConnectionPoolAttr. generateShutdownJob returns a
 * CleanCapable that, when cleaned, opens a direct JDBC connection to the same URL and issues
 * SHUTDOWN.
 */
package com.fr.decision.backup;

import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.option.DBOption;
import com.fr.store.CleanCapable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class HsqlDBUtils {
	public static DBOption createOption(String url) {
		// A fresh attribute object, so every pool value passed below is that class's default.
		DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr(); // connection pool

		DBOption option = new DBOption()
				.dialectClass("com.fr.third.org.hibernate.dialect.HSQLDialect")
				.driverClass("com.fr.third.org.hsqldb.jdbcDriver")
				.url(url)
				.username("sa")
				.addRawProperty("default_schema", "PUBLIC")
				.addRawProperty("hibernate.connection.provider_class", "com.fr.third.alibaba.druid.support.hibernate.DruidConnectionProvider")
				.addRawProperty("initialSize", attr.getInitialSize())
				.addRawProperty("maxActive", attr.getMaxActive())
				.addRawProperty("maxIdle", attr.getMaxIdle())
				.addRawProperty("minIdle", attr.getMinIdle())
				.addRawProperty("maxWait", attr.getMaxWait())
				.addRawProperty("validationQuery", attr.getValidationQuery())
				.addRawProperty("testOnBorrow", attr.isTestOnBorrow())
				.addRawProperty("testOnReturn", attr.isTestOnReturn())
				.addRawProperty("testWhileIdle", attr.isTestWhileIdle())
				.addRawProperty("timeBetweenEvictionRunsMillis", attr.getTimeBetweenEvictionRunsMillis())
				.addRawProperty("numTestsPerEvictionRun", attr.getNumTestsPerEvictionRun())
				.addRawProperty("minEvictableIdleTimeMillis", attr.getMinEvictableIdleTimeMillis());

		return option;
	}

	public static CleanCapable generateShutdownJob(final String url) {
		return new CleanCapable() {
			public void clean() {
				try {
					// Loads the driver class so that DriverManager can resolve the HSQL URL on
					// this direct connection, which bypasses the pool.
					Class.forName("com.fr.third.org.hsqldb.jdbcDriver");
					Connection connection = DriverManager.getConnection(
							url, "sa",
							"");
					Statement statement = connection.createStatement();
					statement.executeUpdate("SHUTDOWN;");
					statement.close();
					connection.close();
				} catch (ClassNotFoundException e) {
					// Driver and SQL failures are only logged, so clean never throws and callers
					// continue their cleanup.
					FineLoggerFactory.getLogger().error("shutdown hsql failed,this may cause memory leak!");
				} catch (SQLException e) {
					FineLoggerFactory.getLogger().error("shutdown hsql failed,this may cause memory leak!");
				}
			}
		};
	}
}
