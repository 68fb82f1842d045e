/*
 * Runs a data connection and a server dataset against a PostgreSQL server named by environment
 * variables, and skips the whole class when no URL is set. Before the test, a platform is started
 * in a temporary workspace and a small table is recreated over plain JDBC. The test then adds an
 * admin and tests and saves the connection through the connection service. It registers a SQL
 * dataset on that connection by its name and reads the dataset's columns back through the dataset
 * service.
 */
package com.fr.decision.webservice.v10.config;

import com.fr.base.TableData;
import com.fr.decision.webservice.bean.config.ConnectionInfoBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.v10.dataset.DataSetService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.file.TableDataConfig;
import com.fr.startup.Launcher;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * A data connection and a server dataset on a real PostgreSQL server, named by the environment:
 * FINE_TEST_PG_URL (jdbc:postgresql://localhost:5432/db), FINE_TEST_PG_USER, FINE_TEST_PG_PASSWORD.
 */
class PostgresConnectionTest {

    private static final String URL = System.getenv("FINE_TEST_PG_URL");
    private static final String USER = System.getenv("FINE_TEST_PG_USER");
    private static final String PASSWORD = System.getenv("FINE_TEST_PG_PASSWORD");

    private static Launcher launcher;

    @BeforeAll
    static void start() throws Exception {
        // A failed assumption in @BeforeAll skips every test of the class instead of failing it,
        // and leaves launcher null.
        assumeTrue(URL != null, "no PostgreSQL server named in FINE_TEST_PG_URL");
        launcher = Launcher.start(0, Files.createTempDirectory("postgres-test").toString());
        // Plain JDBC with the same URL, user and password prepares the data, independent of the
        // platform's own connection handling.
        try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
            // Dropping first lets the table be recreated with one known row on each run, even if
            // an earlier run left it behind.
            s.execute("DROP TABLE IF EXISTS fine_test_city");
            s.execute("CREATE TABLE fine_test_city (name VARCHAR(40), people INT)");
            s.execute("INSERT INTO fine_test_city VALUES ('Lyon', 520000)");
        }
    }

    @AfterAll
    static void stop() throws Exception {
        // launcher is still null when the assumption above skipped the class.
        if (launcher != null) {
            launcher.stop();
        }
    }

    @Test
    void connectionAndDataSetOnPostgres() throws Exception {
        UserBean admin = new UserBean();
        admin.setUsername("admin");
        admin.setPassword("Admin_123");
        UserService.getInstance().addAdminUser(admin);
        String adminId = UserService.getInstance().getUserByUserName("admin").getId();

        ConnectionInfoBean bean = new ConnectionInfoBean();
        bean.setConnectionName("pg");
        bean.setDriver("org.postgresql.Driver");
        bean.setUrl(URL);
        bean.setUser(USER);
        // The password is handed to the bean Base64-encoded from its UTF-8 bytes.
        bean.setPassword(Base64.getEncoder().encodeToString(String.valueOf(PASSWORD).getBytes(StandardCharsets.UTF_8)));
        bean.setMaxActive(5);
        // testDataConnection returns the schema names it finds; "public" is PostgreSQL's default
        // schema, so its presence shows the connection reached the database.
        assertTrue(Arrays.asList(ConfigService.getInstance().testDataConnection(adminId, bean)).contains("public"));
        // The connection is saved under the name "pg", which the dataset below refers to.
        ConfigService.getInstance().addConnectionInfo(adminId, bean);

        assertTrue(Configurations.update(new WorkerAdaptor(TableDataConfig.class) {
            @Override
            public void run() {
                // The dataset is stored under the name "cities" and runs its query on the
                // connection named "pg".
                TableDataConfig.getInstance().addTableData("cities", new TableData("pg", "SELECT name, people FROM fine_test_city"));
            }
        }));
        // Index 1 is the second column of the SELECT list, so the columns come back in the query's
        // order.
        assertEquals("people", DataSetService.getInstance().getDataSetColumns("cities").get(1).getColumnName());
    }
}
