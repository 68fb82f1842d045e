/*
 * Starts one server in a WEB-INF directory under a JUnit temporary folder and signs in through
 * ApiClient, which first creates the administrator. The tests then exercise the backup and
 * jar-update endpoints. They check both the JSON answers and the files on disk, such as jars in
 * lib, resource files, plugin descriptions and the copied project. The helpers write and read the
 * workspace's lib folder directly, and json sends each call with the administrator's token. The
 * tests share the one server, workspace and backup folder, and they carry no order annotation.
 */
package com.fr.web.controller.decision.api.backup;

import com.fr.plugin.store.PluginStoreServer;
import com.fr.scheduler.QuartzContext;
import com.fr.startup.Launcher;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobExecutionException;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.third.v2.org.quartz.SimpleTrigger;
import com.fr.third.v2.org.quartz.TriggerKey;
import com.fr.third.v2.org.quartz.impl.matchers.KeyMatcher;
import com.fr.third.v2.org.quartz.listeners.JobListenerSupport;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Backups and the jar update over HTTP with the administrator's token, through the program's start.
 */
public class BackupResourceTest {

    private static Launcher launcher;
    /**
     * The WEB-INF directory given as workspace; its parent is the temporary home, against which
     * "../backup" resolves.
     */
    private static Path workspace;
    /**
     * Signed in once in start; each request of the class carries its token.
     */
    private static ApiClient api;

    @BeforeAll
    public static void start(@TempDir Path home) throws Exception {
        // the backups go to "../backup" beside the workspace
        workspace = Files.createDirectories(home.resolve("WEB-INF"));
        launcher = Launcher.start(0, workspace.toString());
        // signInAsAdmin creates the administrator before signing in, so it needs a workspace on
        // which no administrator exists yet.
        api = new ApiClient(launcher).signInAsAdmin();
    }

    @AfterAll
    public static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    public void backupSettingsAreKeptAndTheAutoBackupIsRescheduled() throws Exception {
        // Frequency 30 comes back with the month unit, and the Quartz trigger then repeats every
        // 30 × 24 × 3600 × 1000 = 2,592,000,000 ms.
        assertEquals("success", json("PUT", "/v10/backup/config",
                "{\"backupPath\":\"../backup\",\"frequency\":30,\"backupNumber\":3,\"backupMemory\":1024}").get("data").asText());
        JsonNode config = json("GET", "/v10/backup/config", null).get("data");
        assertEquals(30, config.get("frequency").asInt());
        assertEquals("DEC-Backup_Month", config.get("unit").asText());
        // The trigger is looked up by name "config" in group "backup" and cast to SimpleTrigger to
        // read its interval.
        SimpleTrigger trigger = (SimpleTrigger) QuartzContext.getInstance().getScheduler().getTrigger(new TriggerKey("config", "backup"));
        assertEquals(30 * 24 * 3600 * 1000L, trigger.getRepeatInterval());

        // Auto backup is switched off through the path segment; only the info flag is checked, not
        // the answer.
        json("PUT", "/v10/backup/config/auto/false", null);
        assertFalse(json("GET", "/v10/backup/config/info", null).get("data").get("autoBack").asBoolean());
    }

    @Test
    public void aJarBackupIsRenamedRolledBackAndDeleted() throws Exception {
        writeJar("a.jar", "v1");
        assertEquals("success", json("POST", "/v10/backup/jar/manual", "{\"backupName\":\"first\"}").get("data").asText());
        // The new backup is read back as the first entry of manualBackList, and its id drives the
        // rename, rollback and delete calls.
        String id = json("GET", "/v10/backup/jar/info", null).get("data").get("manualBackList").get(0).get("id").asText();
        String rename = "{\"id\":\"" + id + "\",\"backupName\":\"second\"}";
        assertEquals("success", json("PUT", "/v10/backup/jar/rename", rename).get("data").asText());
        // the name is taken now
        assertEquals("21300023", json("PUT", "/v10/backup/jar/rename", rename).get("errorCode").asText());

        // Overwrites the jar after the backup, so the rollback is shown by v1 coming back.
        writeJar("a.jar", "v2");
        json("POST", "/v10/backup/jar/rollback/" + id, null);
        assertEquals("v1", readJar("a.jar"));
        // the state before the rollback is kept as a new backup, the restored one is gone
        JsonNode nodes = json("GET", "/v10/backup/jar/info", null).get("data").get("manualBackList");
        assertEquals(1, nodes.size());
        assertNotEquals("second", nodes.get(0).get("backupName").asText());

        // Delete takes a JSON array of ids in the body.
        json("DELETE", "/v10/backup/jar/delete", "[\"" + nodes.get(0).get("id").asText() + "\"]");
        assertEquals(0, json("GET", "/v10/backup/jar/info", null).get("data").get("manualBackList").size());
    }

    @Test
    public void aConfigRollbackBringsBackTheResourceFilesButNotTheSettingsOfTheEmbeddedFineDB() throws Exception {
        Path file = Files.createDirectories(workspace.resolve("resources")).resolve("setting.xml");
        Files.write(file, "old".getBytes(StandardCharsets.UTF_8));
        // The path and count are set before the manual backup, and backupNumber is raised to 5
        // after it, which the rollback keeps.
        json("PUT", "/v10/backup/config", "{\"backupPath\":\"../backup\",\"frequency\":7,\"backupNumber\":3,\"backupMemory\":1024}");
        assertEquals("success", json("POST", "/v10/backup/config/manual", "{\"backupName\":\"conf\"}").get("data").asText());
        JsonNode node = json("GET", "/v10/backup/config/info", null).get("data").get("manualBackList").get(0);
        assertEquals("conf", node.get("backupName").asText());

        Files.write(file, "new".getBytes(StandardCharsets.UTF_8));
        json("PUT", "/v10/backup/config", "{\"backupPath\":\"../backup\",\"frequency\":7,\"backupNumber\":5,\"backupMemory\":1024}");
        assertEquals("success", json("POST", "/v10/backup/config/rollback/" + node.get("id").asText(), null).get("data").asText());
        // The resource file changed to "new" after the backup is restored to "old".
        assertEquals("old", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        // FineDB's tables are backed up and restored only after a migration to an outside database
        assertEquals(5, json("GET", "/v10/backup/config", null).get("data").get("backupNumber").asInt());
    }

    @Test
    public void aProjectBackupCopiesTheWholeWebInf() throws Exception {
        writeJar("p.jar", "project");
        assertEquals("success", json("POST", "/v10/backup/project/manual", "{\"backupName\":\"whole\"}").get("data").asText());
        JsonNode node = json("GET", "/v10/backup/project/info", null).get("data").get("manualBackList").get(0);
        assertEquals("whole", node.get("backupName").asText());
        // the code joins "../WEB-INF" to the backup's folder, so the copy lands beside it
        assertTrue(Files.exists(workspace.resolveSibling("backup").resolve("project/manual/WEB-INF/lib/p.jar")));
    }

    @Test
    public void theScheduledBackupOnlyBacksUpAfterAMigration() throws Exception {
        // Switching auto on gives the project job a schedule; the test still fires it directly.
        json("PUT", "/v10/backup/project/auto/true", null);
        assertTrue(json("GET", "/v10/backup/project/info", null).get("data").get("autoBack").asBoolean());
        // the job of the module runs on Quartz; on the embedded FineDB it does nothing
        JobKey key = new JobKey("project", "backup");
        final CountDownLatch ran = new CountDownLatch(1);
        Scheduler scheduler = QuartzContext.getInstance().getScheduler();
        // The listener matches only this job key and counts the latch down once the job has run,
        // so the test waits up to 10 seconds without polling.
        scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
            @Override
            public String getName() {
                return "test";
            }

            @Override
            public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
                ran.countDown();
            }
        }, KeyMatcher.keyEquals(key));
        scheduler.triggerJob(key);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        // No automatic backup is listed after the run.
        assertEquals(0, json("GET", "/v10/backup/project/info", null).get("data").get("autoBackList").size());
    }

    @Test
    public void pluginsAreBackedUpOnceThereAreAnyAndRolledBack() throws Exception {
        // a module with nothing to back up is refused
        assertEquals("21300018", json("POST", "/v10/backup/plugins/manual", "{\"backupName\":\"empty\"}").get("errorCode").asText());

        // A plugin.xml with id, version and env-version gives the plugins module something to back
        // up, unlike the empty case above.
        Path plugin = Files.createDirectories(workspace.resolve("plugins/plugin-com.test.backup")).resolve("plugin.xml");
        String description = "<plugin><id>com.test.backup</id><version>%s</version><env-version>10.0</env-version></plugin>";
        Files.write(plugin, String.format(description, "1.0").getBytes(StandardCharsets.UTF_8));
        assertEquals("success", json("POST", "/v10/backup/plugins/manual", "{\"backupName\":\"plugins\"}").get("data").asText());
        JsonNode node = json("GET", "/v10/backup/plugins/info", null).get("data").get("manualBackList").get(0);
        assertEquals("plugins", node.get("backupName").asText());

        // Raises the version to 2.0; the rollback must restore the 1.0 text exactly.
        Files.write(plugin, String.format(description, "2.0").getBytes(StandardCharsets.UTF_8));
        assertEquals("success", json("POST", "/v10/backup/plugins/rollback/" + node.get("id").asText(), null).get("data").asText());
        assertEquals(String.format(description, "1.0"), new String(Files.readAllBytes(plugin), StandardCharsets.UTF_8));
    }

    @Test
    public void jarsAreBackedUpAndReplacedFromTheUpdateServer(@TempDir Path updates) throws Exception {
        writeJar("b.jar", "old");
        Files.write(updates.resolve("b.jar"), "new".getBytes(StandardCharsets.UTF_8));
        // A local plugin store serves the files of the updates folder, and useAsStore is called
        // before the update request.
        PluginStoreServer server = PluginStoreServer.start(0, updates.toFile());
        try {
            server.useAsStore();
            json("POST", "/v10/backup/update/jar", null);
            JsonNode process = json("GET", "/v10/backup/update/process", null).get("data");
            // The update runs in the background, so its progress is polled every 100 ms, up to 100
            // times (about 10 s), while updating is true or status is still null.
            for (int i = 0; i < 100 && (process.get("updating").asBoolean() || process.get("status").isNull()); i++) {
                Thread.sleep(100);
                process = json("GET", "/v10/backup/update/process", null).get("data");
            }
            assertEquals("success", process.get("status").asText());
            assertEquals("new", readJar("b.jar"));
            // the jars before the update are kept as a backup
            assertEquals(1, json("GET", "/v10/backup/update/info", null).get("data").get("manualBackList").size());
        } finally {
            server.stop();
            // Stops the store and removes each system property whose name starts with
            // "fine.cloud.".
            System.getProperties().keySet().removeIf(key -> key.toString().startsWith("fine.cloud."));
        }
    }

    /**
     * Jars here are plain text files; only their content is compared.
     */
    private static void writeJar(String name, String content) throws Exception {
        Files.createDirectories(workspace.resolve("lib"));
        Files.write(workspace.resolve("lib").resolve(name), content.getBytes(StandardCharsets.UTF_8));
    }

    private static String readJar(String name) throws Exception {
        return new String(Files.readAllBytes(workspace.resolve("lib").resolve(name)), StandardCharsets.UTF_8);
    }

    /**
     * An AJAX request of the front end with the token, answered with JSON.
     */
    private static JsonNode json(String method, String path, String body) throws Exception {
        return api.json(method, path, body);
    }
}
