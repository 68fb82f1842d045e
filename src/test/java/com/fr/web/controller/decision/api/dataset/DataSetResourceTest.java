/*
 * Starts the program, creates an HSQLDB file database inside the workspace with one empty table,
 * and registers a connection and a server dataset over it in one configuration update before any
 * test runs. The test then reads the dataset list and the dataset's columns over HTTP. For this to
 * work, the connection name, dataset name and selected columns set up in start must match what the
 * test asks for and asserts.
 */
package com.fr.web.controller.decision.api.dataset;

import com.fr.base.TableData;
import com.fr.data.impl.ConnectionFactory;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.file.ConnectionConfig;
import com.fr.file.TableDataConfig;
import com.fr.startup.Launcher;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Server datasets over HTTP: an SQL query on a data connection to an HSQLDB database outside FineDB.
 */
class DataSetResourceTest {

    private static Launcher launcher;
    private static ApiClient api;

    @BeforeAll
    static void start() throws Exception {
        Path workspace = Files.createTempDirectory("dataset-test");
        launcher = Launcher.start(0, workspace.toString());
        api = new ApiClient(launcher).signInAsAdmin();
        // The HSQLDB file sits under the workspace. Backslashes become slashes so the JDBC URL has
        // one form even when the path comes from Windows.
        String url = "jdbc:hsqldb:file:" + workspace.resolve("outside/sales").toString().replace('\\', '/');
        // The table gets no rows; the test reads only column names and values from the dataset
        // endpoint.
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INT, CUSTOMER VARCHAR(20), AMOUNT DECIMAL(10,2))");
        }
        // Configurations.update runs the worker as one update of the two configuration classes it
        // names. It returns whether that succeeded, and the assertion stops setup if it did not.
        assertTrue(Configurations.update(new WorkerAdaptor(ConnectionConfig.class, TableDataConfig.class) {
            @Override
            public void run() {
                ConnectionConfig.getInstance().addConnection("sales",
                        ConnectionFactory.createDatabase("org.hsqldb.jdbc.JDBCDriver", url, "SA", "", new DBCPConnectionPoolAttr()));
                // The dataset refers to the connection by the name sales given just above. Its
                // SELECT fixes the column order the test checks.
                TableDataConfig.getInstance().addTableData("orders", new TableData("sales", "SELECT ID, CUSTOMER, AMOUNT FROM ORDERS"));
            }
        }));
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    void listsServerDataSetsAndTheirColumns() throws Exception {
        JsonNode sets = api.json("GET", "/v10/serverdatasets", null).get("data");
        // Exactly one dataset is expected, the one added in start, so any further dataset in a
        // fresh workspace fails this.
        assertEquals(1, sets.size());
        assertEquals("orders", sets.get(0).get("dataSetName").asText());

        JsonNode columns = api.json("GET", "/v10/orders/datasetcolumns", null).get("data");
        assertEquals(3, columns.size());
        // Columns come back in the SELECT's order ID, CUSTOMER, AMOUNT, so index 1 is CUSTOMER,
        // and the test expects a columnValue of 1 for it.
        assertEquals("CUSTOMER", columns.get(1).get("columnName").asText());
        assertEquals(1, columns.get(1).get("columnValue").asInt());
        // a dataset that is not there has no columns
        assertEquals(0, api.json("GET", "/v10/nothing/datasetcolumns", null).get("data").size());
    }
}
