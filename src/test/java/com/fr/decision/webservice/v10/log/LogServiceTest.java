/*
 * Starts the program in a JUnit temporary directory and checks log settings and clean-up through
 * LogService and the HTTP API. Tests submit OperateMessage records with chosen timestamps to the
 * metric store and count them back by their resource value. Each test uses resource names of its
 * own, so records left by other tests do not change its counts. The scheduler is queried by job
 * key to see whether configuration changes added or removed the clean and warning jobs.
 */
package com.fr.decision.webservice.v10.log;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.config.LogCleanBean;
import com.fr.intelli.record.MetricRegistry;
import com.fr.scheduler.QuartzContext;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.startup.Launcher;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class LogServiceTest {

    /**
     * JUnit creates this static directory before start() runs and removes it after stop().
     */
    @TempDir
    static Path workspace;

    private static Launcher launcher;

    @BeforeAll
    public static void start() throws Exception {
        launcher = Launcher.start(0, workspace.toString());
    }

    @AfterAll
    public static void stop() throws Exception {
        launcher.stop();
    }

    /**
     * Counts the OperateMessage rows whose resource equals the given value, fetching only the
     * resource and time columns; for example count("clean-old") is 0 once that record has been
     * cleaned.
     */
    private static int count(String resource) throws Exception {
        return MetricRegistry.getMetric().findWithMetaData(OperateMessage.class,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("resource", resource)),
                Arrays.asList(new DataColumn("resource"), new DataColumn("time"))).getRowCount();
    }

    @Test
    public void cleaningConfigIsSetAndReadBackAndSchedulesTheCleanJob() throws Exception {
        LogCleanBean bean = LogService.getInstance().getLogConfig();
        bean.setOpen(true);
        bean.setAutoCleanTime(7);
        bean.setAutoDataTime(30);
        bean.setLevel("WARN");
        bean.setCleanWarnStarted(false);
        // With open set to true, saving the config adds the clean job, which is checked below by
        // its name and group.
        LogService.getInstance().setLogConfig(bean);

        LogCleanBean read = LogService.getInstance().getLogConfig();
        assertTrue(read.isOpen());
        assertEquals(7, read.getAutoCleanTime());
        assertEquals(30, read.getAutoDataTime());
        assertEquals("WARN", read.getLevel());
        JobKey job = new JobKey("logCleanTask", "logCleanGroup");
        assertTrue(QuartzContext.getInstance().getScheduler().checkExists(job));

        // Saving the same bean with open set to false removes the clean job again.
        bean.setOpen(false);
        bean.setCleanWarnStarted(false);
        LogService.getInstance().setLogConfig(bean);
        assertFalse(QuartzContext.getInstance().getScheduler().checkExists(job));
    }

    @Test
    public void cleanRemovesTheRecordsOlderThanTheDaysAndKeepsTheRest() throws Exception {
        long now = System.currentTimeMillis();
        OperateMessage old = OperateMessage.build("t", "i", "clean-old", "o");
        // Three days old: older than the two days passed to the clean call below, so it should be
        // removed.
        old.setTime(now - TimeUnit.DAYS.toMillis(3));
        OperateMessage recent = OperateMessage.build("t", "i", "clean-recent", "o");
        // One day old: inside the two days, so it should survive.
        recent.setTime(now - TimeUnit.DAYS.toMillis(1));
        MetricRegistry.getMetric().submit(old);
        MetricRegistry.getMetric().submit(recent);

        ApiClient api = new ApiClient(launcher).signInAsAdmin();
        // the size of the records left, in MB rounded up
        assertEquals(1, api.json("POST", "/v10/log/clean/2", null).get("data").asInt());
        // The size reported by the config endpoint matches what the clean call returned.
        assertEquals(1, api.json("GET", "/v10/log/config", null).get("data").get("currentLogSize").asInt());

        assertEquals(0, count("clean-old"));
        assertEquals(1, count("clean-recent"));
    }

    @Test
    public void turningTheSizeWarningOnCleansNothing() throws Exception {
        LogCleanBean bean = LogService.getInstance().getLogConfig();
        bean.setOpen(true);
        // Two days of data kept, while the record added below is three days old.
        bean.setAutoDataTime(2);
        bean.setCleanWarnStarted(false);
        LogService.getInstance().setLogConfig(bean);
        OperateMessage old = OperateMessage.build("t", "i", "warn-old", "o");
        old.setTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
        MetricRegistry.getMetric().submit(old);

        // Saving the config again with only the warning turned on is what the test checks: it must
        // not clean the old record.
        bean.setCleanWarnStarted(true);
        LogService.getInstance().setLogConfig(bean);
        JobKey warning = new JobKey("logCleanWarningTask", "logCleanGroup");
        // Polls at most 50 times at 100 ms, about five seconds, until the warning job key no
        // longer exists; the assertion below fails if it is still there.
        for (int i = 0; i < 50 && QuartzContext.getInstance().getScheduler().checkExists(warning); i++) {
            Thread.sleep(100);
        }
        assertFalse(QuartzContext.getInstance().getScheduler().checkExists(warning));
        // The three-day-old record is still present although it is older than the two days
        // configured.
        assertEquals(1, count("warn-old"));
    }

    @Test
    public void cleaningConfigOverHttp() throws Exception {
        ApiClient api = new ApiClient(launcher).signInAsAdmin();
        // The body holds only some of the settings; the endpoint answers with data "success", and
        // the GET below returns the same values.
        assertEquals("success", api.json("PUT", "/v10/log/config",
                "{\"open\":false,\"autoDataTime\":15,\"level\":\"ERROR\",\"triggerThreshold\":80}").get("data").asText());
        JsonNode read = api.json("GET", "/v10/log/config", null).get("data");
        assertFalse(read.get("open").asBoolean());
        assertEquals(15, read.get("autoDataTime").asInt());
        assertEquals("ERROR", read.get("level").asText());
        assertEquals(80, read.get("triggerThreshold").asInt());
    }
}
