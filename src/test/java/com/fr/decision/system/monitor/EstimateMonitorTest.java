/*
 * Starts the platform once, signs in as admin, and calls the monitoring controllers and singletons
 * directly. Live sessions come from the monitor controller and history from the estimate monitor.
 * Killing sessions must empty the live list, make the killed token fail over the API, and raise
 * both the kill count and the admin's close count by the number killed. Other tests cover the
 * memory release staying inactive, memory readings and the system proposal, a memory warning
 * reaching the enabled receiver's platform messages, and the data-set row limit. Settings are
 * changed through configuration transactions.
 */
package com.fr.decision.system.monitor;

import com.fr.data.impl.config.TempRestrictionConfig;
import com.fr.decision.config.IntelliReleaseConfig;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.monitor.controller.FineSystemMonitorController;
import com.fr.decision.system.monitor.session.HistorySessionBean;
import com.fr.decision.system.monitor.session.LiveSessionBean;
import com.fr.decision.webservice.bean.config.PrewarningConfigBean;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.restriction.MemoryAlarmException;
import com.fr.startup.Launcher;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The early warning services behind PrewarningResource (which refuses over HTTP without the AIOperation licence),
 * called inside the started program: sessions (a sign-in is a live session), memory, proposal and alarms.
 */
class EstimateMonitorTest {

    private static Launcher launcher;

    @BeforeAll
    static void start() throws Exception {
        launcher = Launcher.start(0, Files.createTempDirectory("monitor-test").toString());
        // The sign-in during setup leaves an admin session in place before any test runs.
        new ApiClient(launcher).signInAsAdmin();
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @SuppressWarnings("unchecked")
    private static List<LiveSessionBean> liveSessions(String keyword) throws Exception {
        // Takes the "sessions" entry of the controller's map; the tests show that "nobody" matches
        // no session and an empty keyword matches a live one.
        return (List<LiveSessionBean>) FineSystemMonitorController.getInstance().getAllLiveSessionInfo(null, -1, keyword).get("sessions");
    }

    private static HistorySessionBean adminHistory() throws Exception {
        // Scans the history for the admin's entry by its displayed name and returns null when none
        // exists yet.
        for (HistorySessionBean bean : EstimateMonitor.getInstance().getAllHistorySessionInfo()) {
            if ("admin(admin)".equals(bean.getUserName())) {
                return bean;
            }
        }
        return null;
    }

    private static int closeCount() throws Exception {
        HistorySessionBean bean = adminHistory();
        // A missing history entry counts as zero closes, so the value read before a kill also
        // works on a fresh run.
        return bean == null ? 0 : bean.getCloseCount();
    }

    @Test
    void signInIsLiveSessionAndKillingItRefusesItsToken() throws Exception {
        ApiClient api = new ApiClient(launcher).signInAsAdmin();
        // Before the kill the new token works: the message list answers with data.
        assertTrue(api.json("GET", "/v10/message/list", null).has("data"));
        assertTrue(liveSessions("nobody").isEmpty());
        List<LiveSessionBean> sessions = liveSessions("adm");
        assertFalse(sessions.isEmpty());
        assertEquals("admin(admin)", sessions.get(0).getUserName());
        // The "length" entry is read as an Integer and must count at least this sign-in.
        assertTrue((Integer) FineSystemMonitorController.getInstance().getAllLiveSessionInfo(null, 5, null).get("length") >= 1);

        // Both counts are read before the kill, so the assertions below check the increase, not
        // absolute values that other tests may already have raised.
        int closed = closeCount();
        int killed = FineSystemMonitorController.getInstance().getKillSessionCount(null, 1);
        String[] ids = sessions.stream().map(LiveSessionBean::getSessionID).toArray(String[]::new);
        // Kills every admin session found, including the one from setup.
        FineSystemMonitorController.getInstance().killSessionById(null, ids, "admin", "127.0.0.1");

        assertTrue(liveSessions("").isEmpty());
        // The killed token is now refused with this error code instead of data.
        assertEquals("21300005", api.json("GET", "/v10/message/list", null).get("errorCode").asText());
        assertEquals(killed + ids.length, FineSystemMonitorController.getInstance().getKillSessionCount(null, 1));
        assertEquals(closed + ids.length, closeCount());
        // The history records the kill with the ADMIN_DELETE operation.
        assertEquals("ADMIN_DELETE", adminHistory().getOp());
    }

    @Test
    void memoryReleaseClosesNoSessionWithoutLicence() throws Exception {
        // A new session, since the kill test may already have removed all others; the short sleep
        // gives it an age above the zero keep time set next.
        new ApiClient(launcher).signInAsAdmin();
        Thread.sleep(10);
        // memory over the queue threshold, sessions older than the life keep time: the release is an AIOperation function
        setIntelliRelease();
        // Reading the alarm back gives false although it was set to true, and the release call
        // below leaves the live session in place.
        assertFalse(IntelliReleaseConfig.getInstance().isMemoryAlarmOpen());
        MemoryAlarm.getInstance().interruptIfConditionMet();
        assertFalse(liveSessions("").isEmpty());
    }

    private static void setIntelliRelease() {
        Configurations.update(new WorkerAdaptor(IntelliReleaseConfig.class) {
            @Override
            public void run() {
                IntelliReleaseConfig.getInstance().setMemoryAlarmOpen(true);
                IntelliReleaseConfig.getInstance().setQueueMemoryPercent(0);
                IntelliReleaseConfig.getInstance().setLifeKeepOpen(true);
                IntelliReleaseConfig.getInstance().setLifeKeepTime(0);
            }
        });
    }

    @Test
    void memoryReadingsAndProposal() throws Exception {
        // The controller reports the JVM's maximum heap in megabytes; for example 536870912 / 1024
        // / 1024 = 512.
        assertEquals(Runtime.getRuntime().maxMemory() / 1024 / 1024, FineSystemMonitorController.getInstance().getMemory(null));
        // Running the monitor once takes a reading, so the percent below is a fraction strictly
        // between 0 and 1, not a value up to 100.
        EstimateMonitor.getInstance().run();
        double percent = FineSystemMonitorController.getInstance().getPercent(null);
        assertTrue(percent > 0 && percent < 1);
        Map<String, Object> proposal = EstimateMonitor.getInstance().getSystemProposal();
        assertEquals("single", proposal.get("mode"));
        // the temp folder is writable: no privilege warning
        assertFalse(proposal.containsKey("privilege"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void memoryAlarmSendsPlatformMessageToEnabledReceivers() throws Exception {
        // Warning at 90 percent with a continue time of 2, and platform messages to the admin and
        // to a name that matches no user.
        PrewarningConfigBean bean = ConfigService.getInstance().getPrewarningConfig();
        bean.setWarningOpen(true);
        bean.setWarningPercent(90);
        bean.setContinueTime(2);
        bean.setPlatformMessageRemindOpen(true);
        bean.setPlatformMessageReceiver(Arrays.asList("admin(admin)", "nobody"));
        ConfigService.getInstance().setPrewarningConfig(bean);

        // The message shows up later, so the loop checks every 200 ms for up to 10 seconds until
        // the admin's list is not empty.
        MessageSendManager.getInstance().sendMessage();
        List<Message> items = null;
        long deadline = System.currentTimeMillis() + 10000;
        while ((items == null || items.isEmpty()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            items = (List<Message>) MessageService.getInstance().getMessages("admin", null, null, null, null, false, false).get("items");
        }
        // Sending once must give the admin exactly one message.
        assertEquals(1, items.size());
        assertTrue(items.get(0).getMessage().startsWith("Dec-Memory_Warning_Info"));
    }

    @Test
    void rowLimitRefusesMoreRowsOnlyWhenControlIsOpen() {
        setRowControl(false, "");
        // With the control closed, 11 rows pass although the maximum is 10.
        assertDoesNotThrow(() -> new RowCheckerAlarm().doDSLimitCheck(11));
        setRowControl(true, "");
        // With the control open, 10 rows equal the maximum and still pass; 11 is the first count
        // refused.
        assertDoesNotThrow(() -> new RowCheckerAlarm().doDSLimitCheck(10));
        assertEquals("Dec-Performance_Monitor_Row_Over_Warning_Info",
                assertThrows(MemoryAlarmException.class, () -> new RowCheckerAlarm().doDSLimitCheck(11)).getMessage());
        // A non-empty message replaces the default key text that an empty one gave above, and
        // MemoryAlarm's check refuses 11 rows by the same rule.
        setRowControl(true, "too many rows");
        assertEquals("too many rows",
                assertThrows(MemoryAlarmException.class, () -> MemoryAlarm.getInstance().doDSLimitCheck(11)).getMessage());
    }

    /**
     * Always sets the maximum to 10, so the tests' 10 and 11 sit on either side of the limit.
     */
    private static void setRowControl(boolean open, String message) {
        Configurations.update(new WorkerAdaptor(TempRestrictionConfig.class) {
            @Override
            public void run() {
                TempRestrictionConfig.getInstance().setOpenRowControl(open);
                TempRestrictionConfig.getInstance().setMaxDSRowCount(10);
                TempRestrictionConfig.getInstance().setRowOverMsg(message);
            }
        });
    }
}
