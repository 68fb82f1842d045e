/*
 * Stand-in for the maker's scheduler context (com.fr.scheduler): the one Quartz scheduler of the server (the
 * relocated Quartz), made and started on first use. Its jobs are kept in FineDB (tables QRTZ_*, made from the
 * scripts that ship with Quartz when missing from the schema that FineDB uses), so a job scheduled once runs on
 * after a restart.
 */
package com.fr.scheduler;

import com.fr.finedb.FineDBProperties;
import com.fr.stable.db.option.DBOption;
import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.impl.StdSchedulerFactory;
import com.fr.third.v2.org.quartz.impl.jdbcjobstore.HSQLDBDelegate;
import com.fr.third.v2.org.quartz.impl.jdbcjobstore.JobStoreTX;
import com.fr.third.v2.org.quartz.impl.jdbcjobstore.PostgreSQLDelegate;
import com.fr.third.v2.org.quartz.impl.jdbcjobstore.StdJDBCDelegate;
import com.fr.third.v2.org.quartz.simpl.SimpleThreadPool;
import com.fr.third.v2.org.quartz.utils.ConnectionProvider;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Scanner;

public class QuartzContext {

    private static final QuartzContext INSTANCE = new QuartzContext();
    private static final String DATA_SOURCE = "finedb";

    private Scheduler scheduler;

    public static QuartzContext getInstance() {
        return INSTANCE;
    }

    public synchronized Scheduler getScheduler() throws SchedulerException {
        if (scheduler == null || scheduler.isShutdown()) {
            String url = FineDBProperties.getInstance().get().getUrl();
            Properties properties = new Properties();
            properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "FineScheduler");
            properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_CLASS, SimpleThreadPool.class.getName());
            properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_PREFIX + ".threadCount", "4");
            properties.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, JobStoreTX.class.getName());
            properties.setProperty(StdSchedulerFactory.PROP_JOB_STORE_PREFIX + ".dataSource", DATA_SOURCE);
            properties.setProperty(StdSchedulerFactory.PROP_JOB_STORE_PREFIX + ".driverDelegateClass", delegate(url).getName());
            properties.setProperty(StdSchedulerFactory.PROP_DATASOURCE_PREFIX + "." + DATA_SOURCE + "."
                    + StdSchedulerFactory.PROP_CONNECTION_PROVIDER_CLASS, FineDBConnectionProvider.class.getName());
            scheduler = new StdSchedulerFactory(properties).getScheduler();
            scheduler.start();
        }
        return scheduler;
    }

    /**
     * Stops the scheduler, waiting for running jobs; the next use makes a new one.
     */
    public synchronized void shutdown() throws SchedulerException {
        if (scheduler != null) {
            scheduler.shutdown(true);
            scheduler = null;
        }
    }

    private static Class delegate(String url) {
        if (url.startsWith("jdbc:hsqldb:")) {
            return HSQLDBDelegate.class;
        }
        return url.startsWith("jdbc:postgresql:") ? PostgreSQLDelegate.class : StdJDBCDelegate.class;
    }

    /**
     * Connections to FineDB, as its properties give them; makes Quartz's tables there when they are missing.
     */
    public static class FineDBConnectionProvider implements ConnectionProvider {

        private DBOption option;

        @Override
        public void initialize() throws SQLException {
            option = FineDBProperties.getInstance().get();
            try (Connection connection = getConnection()) {
                try (ResultSet tables = connection.getMetaData().getTables(null, connection.getSchema(), "%", new String[]{"TABLE"})) {
                    while (tables.next()) {
                        if ("qrtz_locks".equalsIgnoreCase(tables.getString("TABLE_NAME"))) {
                            return;
                        }
                    }
                }
                String script = option.getUrl().startsWith("jdbc:postgresql:") ? "tables_postgres.sql" : "tables_hsqldb.sql";
                InputStream in = JobStoreTX.class.getResourceAsStream(script);
                try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter(";"); Statement statement = connection.createStatement()) {
                    while (scanner.hasNext()) {
                        String sql = scanner.next().replaceAll("(?m)^\\s*(--|#).*$", "").trim();
                        if (!sql.isEmpty() && !sql.toUpperCase().startsWith("DROP") && !sql.equalsIgnoreCase("commit")) {
                            statement.execute(sql);
                        }
                    }
                }
                if (!connection.getAutoCommit()) {
                    connection.commit();
                }
            }
        }

        @Override
        public Connection getConnection() throws SQLException {
            if (option.getDriverClass() != null) {
                try {
                    Class.forName(option.getDriverClass());
                } catch (ClassNotFoundException e) {
                    throw new SQLException(e);
                }
            }
            return DriverManager.getConnection(option.getUrl(), option.getUsername(), option.getPassword());
        }

        @Override
        public void shutdown() {
        }
    }
}
