/*
 * Starts the monitor so that a memory reading exists, records usage with the collect task, and
 * shows that the export task, which covers the previous month, returns nothing for a row recorded
 * now. The test then moves the stored row's time into last month with plain JDBC against FineDB
 * and collects again. The export must then return exactly that one row, with the latest reading's
 * used memory and a non-negative CPU value.
 */
package com.fr.decision.system.monitor.realtime;

import com.fr.analysis.cloud.DateUtils;
import com.fr.decision.system.monitor.EstimateMonitor;
import com.fr.finedb.FineDBProperties;
import com.fr.general.data.DataModel;
import com.fr.stable.db.option.DBOption;
import com.fr.startup.Launcher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The real-time usage that the collect task records in FineDB and the export task returns (the previous month's rows).
 */
class RealTimeUsageTaskTest {

    private static Launcher launcher;

    @BeforeAll
    static void start() throws Exception {
        launcher = Launcher.start(0, Files.createTempDirectory("realtime-usage-test").toString());
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    void exportReturnsThePreviousMonthsRecords() throws Exception {
        EstimateMonitor.getInstance().startMonitor();
        // peekLast takes the newest memory reading; the exported memory column must equal its used
        // memory.
        MemoryInfo memory = RealTimeMemoryInfo.getInstance().getRealTimeMemoryInfo().get("memoryInfo").peekLast();
        RealTimeUsageCollectTask collect = new RealTimeUsageCollectTask();
        RealTimeUsageExportTask export = new RealTimeUsageExportTask();

        collect.collect();
        // recorded now: not in the previous month that the export covers
        assertEquals(0, export.export().getRowCount());

        // One second after the first instant of last month, well inside the exported range.
        long lastMonth = DateUtils.getPrevMonthFirst().getTime() + 1000L;
        DBOption option = FineDBProperties.getInstance().get();
        // Connects with FineDB's own URL and credentials, so the change lands in the table that
        // the tasks read.
        try (Connection connection = DriverManager.getConnection(option.getUrl(), option.getUsername(), option.getPassword());
             PreparedStatement update = connection.prepareStatement("UPDATE FINE_RECORD_REALTIME_USAGE SET \"time\" = ?")) {
            update.setLong(1, lastMonth);
            update.executeUpdate();
        }
        // The second collect adds a row for now, which the export still leaves out, so exactly one
        // row is expected.
        collect.collect();

        DataModel model = export.export();
        assertEquals(1, model.getRowCount());
        assertEquals(lastMonth, ((Number) model.getValueAt(0, model.getColumnIndex("time"))).longValue());
        assertEquals(memory.getUsedMemory(), ((Number) model.getValueAt(0, model.getColumnIndex("memory"))).longValue());
        assertTrue(((Number) model.getValueAt(0, model.getColumnIndex("cpu"))).doubleValue() >= 0);
    }
}
