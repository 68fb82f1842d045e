package com.fr.decision.webservice.v10.backup;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.webservice.bean.config.BackupConfigBean;
import com.fr.decision.webservice.exception.backup.NoFileToBackupException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.general.update.JarUpdateServer;
import com.fr.scheduler.QuartzContext;
import com.fr.startup.Launcher;
import com.fr.third.v2.org.quartz.SimpleTrigger;
import com.fr.third.v2.org.quartz.TriggerKey;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class BackupServiceTest {

    private static Launcher launcher;
    private static Path workspace;

    @BeforeAll
    public static void start(@TempDir Path home) throws Exception {
        // the backups go to "../backup" beside the workspace
        workspace = Files.createDirectories(home.resolve("WEB-INF"));
        launcher = Launcher.start(0, workspace.toString());
    }

    @AfterAll
    public static void stop() throws Exception {
        launcher.stop();
    }

    private static void writeJar(String name, String content) throws Exception {
        Files.createDirectories(workspace.resolve("lib"));
        Files.write(workspace.resolve("lib").resolve(name), content.getBytes(StandardCharsets.UTF_8));
    }

    private static String readJar(String name) throws Exception {
        return new String(Files.readAllBytes(workspace.resolve("lib").resolve(name)), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static List<BackupNodeBean> manualNodes(String moduleName) throws Exception {
        return (List<BackupNodeBean>) BackupService.getInstance().getModuleBackup(moduleName).get("manualBackList");
    }

    @Test
    public void backupSettingsAreKeptAndTheAutoBackupIsRescheduled() throws Exception {
        BackupService service = BackupService.getInstance();
        BackupConfigBean bean = service.getBackupConfig();
        bean.setFrequency(30);
        bean.setBackupNumber(3);
        service.setBackupConfig(bean);

        BackupConfigBean read = service.getBackupConfig();
        assertEquals(30, read.getFrequency());
        assertEquals("DEC-Backup_Month", read.getUnit());
        assertEquals(3, read.getBackupNumber());
        SimpleTrigger trigger = (SimpleTrigger) QuartzContext.getInstance().getScheduler().getTrigger(new TriggerKey("config", "backup"));
        assertEquals(30 * 24 * 3600 * 1000L, trigger.getRepeatInterval());

        service.setAutoBackup("config", false);
        assertEquals(false, service.getModuleBackup("config").get("autoBack"));
    }

    @Test
    public void aJarBackupIsRenamedAndRolledBack() throws Exception {
        BackupService service = BackupService.getInstance();
        writeJar("a.jar", "v1");
        service.manualBackup("jar", "first");
        String id = manualNodes("jar").get(0).getId();
        service.renameBackupNode("jar", id, "second");
        assertThrows(DuplicatedNameException.class, () -> service.renameBackupNode("jar", id, "second"));

        writeJar("a.jar", "v2");
        service.rollback("jar", id);

        assertEquals("v1", readJar("a.jar"));
        // the state before the rollback is kept as a new backup, the restored one is gone
        List<BackupNodeBean> nodes = manualNodes("jar");
        assertEquals(1, nodes.size());
        assertFalse("second".equals(nodes.get(0).getBackupName()));
    }

    @Test
    public void aModuleWithNothingToBackUpIsRefused() {
        assertThrows(NoFileToBackupException.class, () -> BackupService.getInstance().manualBackup("plugins", "empty"));
    }

    @Test
    public void jarsAreBackedUpAndReplacedFromTheUpdateServer(@TempDir Path updates) throws Exception {
        writeJar("b.jar", "old");
        Files.write(updates.resolve("b.jar"), "new".getBytes(StandardCharsets.UTF_8));
        JarUpdateServer server = JarUpdateServer.start(0, updates.toFile());
        try {
            server.useAsUpdateServer();
            BackupService service = BackupService.getInstance();
            service.updateJar();
            Map<String, Object> process = service.getUpdateProcess();
            for (int i = 0; i < 100 && (Boolean.TRUE.equals(process.get("updating")) || process.get("status") == null); i++) {
                Thread.sleep(100);
                process = service.getUpdateProcess();
            }
            assertEquals("success", process.get("status"));
            assertEquals("new", readJar("b.jar"));
            assertEquals(1, manualNodes("update").size());
        } finally {
            server.stop();
            System.clearProperty("fine.cloud.jar10.update");
        }
    }
}
