/*
 * Changes settings across several configuration singletons inside Configurations.update
 * transactions. It checks they read back both in the running program and after a restart on the
 * same workspace. It also checks how the SQL injection word lists are split into selected and
 * unselected words, and that a changed login switch leaves one operation record. One launcher is
 * started for the class, and the restart test replaces it, so the @AfterAll stop acts on whichever
 * launcher is current.
 */
package com.fr.decision.config;

import com.fr.decision.authorize.impl.DefaultPassport;
import com.fr.decision.authorize.impl.HttpPassport;
import com.fr.decision.basic.LoginConfig;
import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.record.OperateMessage;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.startup.Launcher;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Settings of the configuration classes, kept in FineDB, through the program's start.
 */
class ConfigurationTest {

    /**
     * Held in a plain static field so the restart can start a new launcher on the very same
     * directory.
     */
    private static Path workspace;
    private static Launcher launcher;

    @BeforeAll
    static void start() throws Exception {
        workspace = Files.createTempDirectory("config-test");
        launcher = Launcher.start(0, workspace.toString());
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    void settingsAreReadBackAndSurviveRestart() throws Exception {
        // These are the defaults of a fresh workspace, checked before anything is changed.
        assertEquals(5, LoginLockConfig.getInstance().getPasswordErrorTimes());
        assertTrue(FSConfig.getInstance().getPassport() instanceof DefaultPassport);
        final HttpPassport passport = new HttpPassport();
        passport.setUrl("http://localhost:1/auth");
        // The worker lists every configuration class touched inside run(); update returns true
        // once the changes are committed.
        assertTrue(Configurations.update(new WorkerAdaptor(FSConfig.class, SystemConfig.class, LoginLockConfig.class) {
            @Override
            public void run() {
                FSConfig.getInstance().setSyncType(3);
                FSConfig.getInstance().setPassport(passport);
                FSConfig.getInstance().getLoginConfig().setSingleLoginMode(SingleLoginMode.FORMER_FIRST);
                SystemConfig.getInstance().setServerInitStatus("success");
                SystemConfig.getInstance().getSystemAttr().setHomePageURL("/home");
                LoginLockConfig.getInstance().setPasswordErrorTimes(3);
                LoginLockConfig.getInstance().setLockObject(LoginLockConfig.LOCK_IP);
            }
        }));
        assertSettings();

        launcher.stop();
        // The new launcher reads the same workspace, so the second assertSettings passes only if
        // the changes were stored, not just held in memory.
        launcher = Launcher.start(0, workspace.toString());
        assertSettings();
    }

    private static void assertSettings() {
        FSConfig fs = FSConfig.getInstance();
        assertEquals(3, fs.getSyncType());
        assertEquals("http://localhost:1/auth", fs.getPassport(HttpPassport.class).getUrl());
        // The typed lookup returns null once the stored passport is of another class.
        assertNull(fs.getPassport(DefaultPassport.class));
        assertEquals(SingleLoginMode.FORMER_FIRST, fs.getLoginConfig().getSingleLoginMode());
        assertEquals("success", SystemConfig.getInstance().getServerInitStatus());
        assertEquals("/home", SystemConfig.getInstance().getSystemAttr().getHomePageURL());
        assertEquals(3, LoginLockConfig.getInstance().getPasswordErrorTimes());
        assertEquals(LoginLockConfig.LOCK_IP, LoginLockConfig.getInstance().getLockObject());
        // Choosing IP as the lock object does not turn locking on; the lock switch stays off.
        assertFalse(LoginLockConfig.getInstance().isLock());
    }

    @Test
    void sqlInjectionWordsNotSelectedAreTheDefaultsAndCustomOnesLeft() {
        PreventSqlInjConfig config = PreventSqlInjConfig.getInstance();
        // an empty configuration is filled with the default words, all selected
        assertTrue(Arrays.asList(config.getForbidWords()).contains("\\b(?i)drop\\b"));
        assertEquals(0, config.getUnselectedForbidWords().length);

        // Keeping only "drop" selected moves every other default word to the unselected list.
        assertTrue(config.setForbidWords(new String[]{"\\b(?i)drop\\b"}));
        assertTrue(config.setCustomForbidWords(new String[]{"sleep"}));
        // A null list is refused with false, and the default special characters stay in place.
        assertFalse(config.setSpecialChars(null));

        assertEquals(Arrays.asList("\\b(?i)drop\\b"), Arrays.asList(config.getForbidWords()));
        java.util.List<String> unselected = Arrays.asList(config.getUnselectedForbidWords());
        // Custom words count as unselected, next to the default words that were dropped from the
        // selection.
        assertTrue(unselected.contains("sleep"));
        assertTrue(unselected.contains("\\b(?i)select\\b"));
        assertFalse(unselected.contains("\\b(?i)drop\\b"));
        assertEquals(Arrays.asList("'", ";", "--"), Arrays.asList(config.getSpecialChars()));
    }

    @Test
    void aChangedLoginSwitchIsRecordedAsAnOperation() throws Exception {
        final LoginConfig login = FSConfig.getInstance().getLoginConfig();
        // The switch is flipped from whatever it currently is, so the test does not depend on the
        // default.
        final boolean shown = login.getShowLastLoginInfo();
        assertTrue(Configurations.update(new WorkerAdaptor(FSConfig.class) {
            @Override
            public void run() {
                login.setShowLastLoginInfo(!shown);
            }
        }));
        DataModel operations = MetricRegistry.getMetric().findWithMetaData(OperateMessage.class,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("resource", "Dec-Last_Login_Info")),
                Arrays.asList(new DataColumn("item"), new DataColumn("operate")));
        // The one update must leave exactly one operation record for this resource.
        assertEquals(1, operations.getRowCount());
        assertEquals("Dec-Basic_Login", operations.getValueAt(0, 0));
        // Flipping from shown turns the switch off and is logged as close; otherwise it is logged
        // as open.
        assertEquals(shown ? "Dec-Log_Close" : "Dec-Log_Open", operations.getValueAt(0, 1));
    }
}
