/*
 * Checks that the execution export takes only the previous month's records. It starts one launcher
 * for the class and submits execution messages at the edges of that month through the metric
 * registry. It then reads back which template names the export returned.
 */
package com.fr.decision.log.analysis;

import com.fr.analysis.cloud.DateUtils;
import com.fr.decision.log.ExecuteMessage;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.startup.Launcher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class ExecuteMessageExportTaskTest {

    private static Launcher launcher;

    @BeforeAll
    public static void start(@TempDir Path workspace) throws Exception {
        launcher = Launcher.start(0, workspace.toString());
    }

    @AfterAll
    public static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    public void exportsTheExecutionsOfThePreviousMonthOnly() throws Exception {
        long monthStart = DateUtils.getPrevMonthFirst().getTime();
        long monthEnd = DateUtils.getPrevMonthLast().getTime();
        // Four times around the month's bounds: the start counts, one millisecond before does not,
        // and getPrevMonthLast is treated as an exclusive end, so monthEnd - 1 is in and monthEnd
        // is out.
        submit("before.cpt", monthStart - 1);
        submit("first.cpt", monthStart);
        submit("last.cpt", monthEnd - 1);
        submit("current.cpt", monthEnd);

        DataModel model = new ExecuteMessageExportTask().export();

        Set<Object> templates = new HashSet<Object>();
        for (int row = 0; row < model.getRowCount(); row++) {
            templates.add(model.getValueAt(row, model.getColumnIndex("tname")));
        }
        assertEquals(new HashSet<Object>(Arrays.asList("first.cpt", "last.cpt")), templates);
        // The row count also guards against the two kept templates each showing up twice.
        assertEquals(2, model.getRowCount());
        // Only ExecuteMessage records were submitted, so the SQL execution export has nothing to
        // return.
        assertEquals(0, new ExecuteSqlMessageExportTask().export().getRowCount());
    }

    /**
     * Each message carries just a template name and a time, which is all the month filter and the
     * set above read.
     */
    private static void submit(String template, long time) throws Exception {
        ExecuteMessage message = new ExecuteMessage();
        message.setTname(template);
        message.setTime(time);
        MetricRegistry.getMetric().submit(message);
    }
}
