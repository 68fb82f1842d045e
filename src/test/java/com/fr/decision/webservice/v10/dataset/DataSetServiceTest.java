package com.fr.decision.webservice.v10.dataset;

import com.fr.base.TableData;
import com.fr.data.impl.ConnectionFactory;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.decision.webservice.bean.dataset.DataSetBean;
import com.fr.decision.webservice.bean.dataset.DataSetColumnBean;
import com.fr.file.ConnectionConfig;
import com.fr.file.TableDataConfig;
import com.fr.startup.Launcher;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Server datasets: an SQL query on a data connection to an HSQLDB database outside FineDB.
 */
class DataSetServiceTest {

    private static Launcher launcher;

    @BeforeAll
    static void start() throws Exception {
        Path workspace = Files.createTempDirectory("dataset-test");
        launcher = Launcher.start(0, workspace.toString());
        String url = "jdbc:hsqldb:file:" + workspace.resolve("outside/sales").toString().replace('\\', '/');
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INT, CUSTOMER VARCHAR(20), AMOUNT DECIMAL(10,2))");
            s.execute("INSERT INTO ORDERS VALUES (1, 'ann', 12.50)");
        }
        assertTrue(Configurations.update(new WorkerAdaptor(ConnectionConfig.class, TableDataConfig.class) {
            @Override
            public void run() {
                ConnectionConfig.getInstance().addConnection("sales",
                        ConnectionFactory.createDatabase("org.hsqldb.jdbc.JDBCDriver", url, "SA", "", new DBCPConnectionPoolAttr()));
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
        List<DataSetBean> sets = DataSetService.getInstance().getServerDataSetList();
        assertEquals(1, sets.size());
        assertEquals("orders", sets.get(0).getDataSetName());

        List<DataSetColumnBean> columns = DataSetService.getInstance().getDataSetColumns("orders");
        assertEquals(3, columns.size());
        assertEquals("CUSTOMER", columns.get(1).getColumnName());
        assertEquals(1, columns.get(1).getColumnValue());
        assertEquals("orders", columns.get(1).getDataSetValue());
    }

    @Test
    void unknownDataSetHasNoColumns() throws Exception {
        assertTrue(DataSetService.getInstance().getDataSetColumns("nothing").isEmpty());
    }
}
