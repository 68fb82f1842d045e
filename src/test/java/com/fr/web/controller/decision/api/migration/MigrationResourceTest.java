/*
 * Runs a live FineDB migration to PostgreSQL against a launched server and checks what survives a
 * restart. Static setup resets the target schemas over JDBC, starts the launcher in a temporary
 * workspace and signs in. Every test then talks to the server through json(), which adds the AJAX
 * header and the bearer token and parses the JSON reply. The tests run in @Order and build on each
 * other: the first one migrates and restarts, and the later ones rely on the server now reading
 * from PostgreSQL. restart() swaps the shared launcher and token fields, and open() and json()
 * read these fresh on each call.
 */
package com.fr.web.controller.decision.api.migration;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.system.bean.message.SystemMessage;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.scheduler.QuartzContext;
import com.fr.startup.Launcher;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobExecutionException;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.third.v2.org.quartz.impl.matchers.KeyMatcher;
import com.fr.third.v2.org.quartz.listeners.JobListenerSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Moves FineDB to a PostgreSQL server over HTTP. The server is given by the settings fine.test.finedb.url,
 * .user and .password (by default jdbc:postgresql://localhost:5432/finedb_migration, fine_backup,
 * fine_backup); the tests are skipped when it can't be reached. Its public schema is emptied first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MigrationResourceTest {

    /**
     * The default URL selects the fine_own schema through currentSchema, which start() drops and
     * recreates. The same string serves as the JDBC connection for setup, as the migration target
     * in target(), and as the value expected back from the migrated server.
     */
    private static final String URL = System.getProperty("fine.test.finedb.url", "jdbc:postgresql://localhost:5432/finedb_migration?currentSchema=fine_own");
    private static final String USER = System.getProperty("fine.test.finedb.user", "fine_backup");
    private static final String PASSWORD = System.getProperty("fine.test.finedb.password", "fine_backup");
    /**
     * One shared mapper parses every response; it is only used for readTree.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static Launcher launcher;
    private static Path workspace;
    /**
     * Stays null until signIn() runs, so json() sends no Authorization header before then.
     */
    private static String token;

    @BeforeAll
    public static void start(@TempDir Path home) throws Exception {
        // Any failure here, including a refused connection or failing DDL, lands in the catch and
        // skips the class rather than failing it.
        try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
             Statement statement = connection.createStatement()) {
            statement.execute("DROP SCHEMA public CASCADE");
            statement.execute("CREATE SCHEMA public");
            // the scheduler's table of another FineDB in the same database: FineDB moves into a schema of its own
            statement.execute("CREATE TABLE public.qrtz_locks (sched_name VARCHAR(120), lock_name VARCHAR(40))");
            statement.execute("DROP SCHEMA IF EXISTS fine_own CASCADE");
            statement.execute("CREATE SCHEMA fine_own");
        } catch (Exception e) {
            // An assumption failing in @BeforeAll aborts the class, so JUnit reports every test as
            // skipped and the launcher is never started.
            Assumptions.assumeTrue(false, "no PostgreSQL server at " + URL + ": " + e.getMessage());
        }
        workspace = Files.createDirectories(home.resolve("WEB-INF"));
        // Port 0 is passed in, and the real port is read later through launcher.getPort().
        launcher = Launcher.start(0, workspace.toString());
        // This is posted while token is still null, so it carries no bearer header; signIn() then
        // obtains the token used by all later calls.
        json("POST", "/login/admin", "{\"username\":\"admin\",\"password\":\"Admin123\"}");
        signIn();
    }

    @AfterAll
    public static void stop() throws Exception {
        // The launcher is null when setup was skipped by the assumption, so there is nothing to
        // stop.
        if (launcher != null) {
            launcher.stop();
        }
    }

    private static void signIn() throws Exception {
        // The accessToken is pulled from data.accessToken of the login reply and kept for every
        // later json() call.
        token = json("POST", "/login", "{\"username\":\"admin\",\"password\":\"Admin123\",\"validity\":-1}")
                .get("data").get("accessToken").asText();
    }

    /**
     * This reuses the same workspace, so the restarted server sees the configuration written by
     * the previous run. A fresh sign-in is needed because the old token belongs to the stopped
     * launcher.
     */
    private static void restart() throws Exception {
        launcher.stop();
        launcher = Launcher.start(0, workspace.toString());
        signIn();
    }

    /**
     * The password is sent Base64-encoded from its UTF-8 bytes; for example "ab" becomes "YWI=".
     * The driver, URL and user are inserted verbatim into the JSON text.
     */
    private static String target(String password) {
        return "{\"driver\":\"org.postgresql.Driver\",\"url\":\"" + URL + "\",\"username\":\"" + USER + "\",\"password\":\""
                + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)) + "\"}";
    }

    private static void setFrequency(int frequency) throws Exception {
        // Only the frequency varies; the path, backup count and memory fields are always resent
        // with the same values.
        json("PUT", "/v10/backup/config", "{\"backupPath\":\"../backup\",\"frequency\":" + frequency + ",\"backupNumber\":5,\"backupMemory\":1024}");
    }

    private static int frequency() throws Exception {
        return json("GET", "/v10/backup/config", null).get("data").get("frequency").asInt();
    }

    @Test
    @Order(1)
    public void fineDBMovesToPostgreSQLAndIsReadFromThereAfterARestart() throws Exception {
        // Checks, before any target is saved, that the dialect list offered includes
        // PostgreSQL95Dialect.
        assertTrue(json("GET", "/v10/migration/dialect", null).get("data").toString().contains("PostgreSQL95Dialect"));
        // A wrong password must come back as an error object carrying errorCode instead of data.
        assertTrue(json("PUT", "/v10/migration/test", target(PASSWORD + "-wrong")).has("errorCode"));
        assertEquals("success", json("PUT", "/v10/migration/test", target(PASSWORD)).get("data").asText());

        // Set to 90 before migrating, so that reading 90 after the restart shows the setting was
        // carried over.
        setFrequency(90);
        // the form starts from a suggestion while FineDB is the embedded one
        assertTrue(json("GET", "/v10/migration/config/finedb", null).get("data").get("url").asText().startsWith("jdbc:mysql:"));
        json("POST", "/v10/migration/config/finedb", target(PASSWORD));
        // With the target saved, check must answer false at this point.
        assertFalse(json("PUT", "/v10/migration/check", null).get("data").asBoolean());

        // a platform message: its entity is a subclass of the message entity
        String adminId = UserService.getInstance().getUserByUserName("admin").getId();
        // Exactly one message is saved before migrating; the total of 1 asserted after the restart
        // shows its row was copied.
        MessageService.getInstance().saveMessage(new SystemMessage(adminId, "admin", "hello", "log", "", 1, MessageUrlType.MODULE.toInt()));
        assertEquals("success", json("PUT", "/v10/migration/action", null).get("data").asText());
        // a second migration is refused while the first runs
        assertTrue(json("PUT", "/v10/migration/action", null).has("errorCode"));
        JsonNode status = json("GET", "/v10/migration/status", null).get("data");
        // Polls every 100 ms while the reported status stays 2, giving up after 300 polls, which
        // is about 30 seconds. The assertion below then shows the last status if the value is not
        // 3.
        for (int i = 0; i < 300 && status.get("status").asInt() == 2; i++) {
            Thread.sleep(100);
            status = json("GET", "/v10/migration/status", null).get("data");
        }
        assertEquals(3, status.get("status").asInt(), status.toString());

        // after a restart the users and settings are read from the PostgreSQL server
        restart();
        // The live Hibernate URL, including its currentSchema part, must equal the target URL,
        // which shows the restarted server connects to PostgreSQL.
        assertEquals(URL, DecisionDBEnv.getDBContext().getDBProperties().getProperty("hibernate.connection.url"));
        assertEquals(90, frequency());
        assertEquals(1, json("GET", "/v10/message/list?page=1&count=10", null).get("data").get("total").asInt());
        JsonNode config = json("GET", "/v10/migration/config/finedb", null).get("data");
        assertEquals(URL, config.get("url").asText());
        // the password is not given out
        assertEquals("", config.get("password").asText());
    }

    @Test
    @Order(2)
    public void aConfigBackupBringsASettingBackAfterTheMigration() throws Exception {
        // Runs on the migrated database left by test 1. The backup holds frequency 30; it is then
        // changed to 1 so that the rollback has something to undo.
        setFrequency(30);
        json("POST", "/v10/backup/config/manual", "{\"backupName\":\"monthly\"}");
        setFrequency(1);
        // Only one manual backup is created in this class's run, so the first entry of
        // manualBackList is the one just made.
        String id = json("GET", "/v10/backup/config/info", null).get("data").get("manualBackList").get(0).get("id").asText();
        assertEquals("success", json("POST", "/v10/backup/config/rollback/" + id, null).get("data").asText());

        // The rolled-back value is only checked after a restart, so it must have been persisted in
        // the migrated database.
        restart();
        assertEquals(30, frequency());
    }

    @Test
    @Order(3)
    public void theScheduledConfigBackupRunsAfterTheMigrationWhileSwitchedOn() throws Exception {
        // With auto backup on, one forced run adds one entry to autoBackList.
        json("PUT", "/v10/backup/config/auto/true", null);
        runBackupJob("config");
        assertEquals(1, json("GET", "/v10/backup/config/info", null).get("data").get("autoBackList").size());

        // With auto backup off, the forced run must not add an entry, so the count stays at 1.
        json("PUT", "/v10/backup/config/auto/false", null);
        runBackupJob("config");
        assertEquals(1, json("GET", "/v10/backup/config/info", null).get("data").get("autoBackList").size());
    }

    /**
     * Runs the module's scheduled backup job now on Quartz and waits for its end.
     */
    private static void runBackupJob(String moduleName) throws Exception {
        JobKey key = new JobKey(moduleName, "backup");
        final CountDownLatch ran = new CountDownLatch(1);
        Scheduler scheduler = QuartzContext.getInstance().getScheduler();
        JobListenerSupport listener = new JobListenerSupport() {
            @Override
            public String getName() {
                return "migration-test";
            }

            @Override
            public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
                ran.countDown();
            }
        };
        // The listener is registered before the trigger, so the run cannot finish unobserved. The
        // matcher limits it to this job key.
        scheduler.getListenerManager().addJobListener(listener, KeyMatcher.keyEquals(key));
        try {
            scheduler.triggerJob(key);
            // Fails the test if the job does not end within 30 seconds; jobWasExecuted counts down
            // even when the job threw.
            assertTrue(ran.await(30, TimeUnit.SECONDS));
        } finally {
            // Removed by name in finally, so a later call can register a listener under the same
            // name again.
            scheduler.getListenerManager().removeJobListener(listener.getName());
        }
    }

    @Test
    @Order(4)
    public void theMigrationPageRenders() throws Exception {
        // Sent without the AJAX header or token, through open() directly, so the raw page is
        // fetched.
        HttpURLConnection page = open("GET", "/v10/migration/page");
        assertEquals(200, page.getResponseCode());
        assertTrue(read(page).contains("<script type=\"application/json\" id=\"isMigrationOperator\">"));
    }

    private static HttpURLConnection open(String method, String path) throws Exception {
        // The port is read from the current launcher on every call, so requests follow the new
        // port after restart().
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + launcher.getPort() + "/webroot/decision" + path).openConnection();
        connection.setRequestMethod(method);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // Responses of 400 and above are read from the error stream, so error JSON such as
        // errorCode replies is still parsed.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies until read returns -1 at end of stream; the buffer is never empty, so read does
        // not return 0 before that.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * An AJAX request of the front end with the token, answered with JSON.
     */
    private static JsonNode json(String method, String path, String body) throws Exception {
        HttpURLConnection connection = open(method, path);
        // Marks the call as an AJAX request of the front end.
        connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            // Output is enabled only when there is a body; bodyless PUT and POST calls send
            // nothing.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return MAPPER.readTree(read(connection));
    }
}
