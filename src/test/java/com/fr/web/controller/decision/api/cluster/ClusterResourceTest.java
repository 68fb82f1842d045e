/*
 * Drives the cluster endpoints through one administrator ApiClient on a single Launcher, started
 * once for the class on a temporary WEB-INF folder. The tests run in @Order sequence against that
 * same running program, so what one test saves is what the next one finds. That is why the first
 * test ends by closing the status service and the second by closing the file service. Request
 * bodies are built as strings by redis and local, passwords are sent Base64-encoded, and each call
 * goes through json, whose parsed reply is checked by its data or errorCode field. Checks that
 * need Redis or PostgreSQL become skipped tests through JUnit assumptions when the server can't be
 * reached.
 */
package com.fr.web.controller.decision.api.cluster;

import com.fr.decision.webservice.bean.migration.DBConfigBean;
import com.fr.decision.webservice.bean.migration.MigrationStatusBean;
import com.fr.decision.webservice.v10.migration.MigrationService;
import com.fr.startup.Launcher;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The cluster settings over HTTP with an administrator's token, through the program's start. The status
 * service is a Redis server given by the settings fine.test.redis.host, .port and .password (by default
 * localhost, 6390, fine-redis); FineDB is moved to the PostgreSQL server of fine.test.finedb.url, .user and
 * .password before the cluster is opened. Tests that need a server that can't be reached are skipped.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClusterResourceTest {

    /**
     * Each setting can be overridden with a JVM system property; Integer.getInteger falls back to
     * 6390 when the property is absent or is not a number.
     */
    private static final String REDIS_HOST = System.getProperty("fine.test.redis.host", "localhost");
    private static final int REDIS_PORT = Integer.getInteger("fine.test.redis.port", 6390);
    private static final String REDIS_PASSWORD = System.getProperty("fine.test.redis.password", "fine-redis");
    /**
     * migrateFineDB drops and recreates the public schema of this database, so it must name one
     * whose contents may be lost.
     */
    private static final String DB_URL = System.getProperty("fine.test.finedb.url", "jdbc:postgresql://localhost:5432/finedb_migration");
    private static final String DB_USER = System.getProperty("fine.test.finedb.user", "fine_backup");
    private static final String DB_PASSWORD = System.getProperty("fine.test.finedb.password", "fine_backup");

    /**
     * Used only to turn a path into a quoted JSON string, so that backslashes and quotes in a
     * temporary path come out escaped.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static Launcher launcher;
    /**
     * The WEB-INF folder the launcher runs on; the file service test needs it to build a shared
     * folder that lies inside it and to read what sync copied.
     */
    private static Path workspace;
    private static ApiClient api;

    @BeforeAll
    static void start(@TempDir Path home) throws Exception {
        workspace = Files.createDirectories(home.resolve("WEB-INF"));
        launcher = Launcher.start(0, workspace.toString());
        // One sign-in for the class; its token serves every test in order.
        api = new ApiClient(launcher).signInAsAdmin();
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    @Order(1)
    void statusServiceIsKeptOnlyWhenItsRedisServerAnswers() throws Exception {
        // Before anything is saved, the status service reads back as closed with system redis.
        JsonNode standalone = json("GET", "/v10/cluster/status/service", null).get("data");
        assertFalse(standalone.get("open").asBoolean());
        assertEquals("redis", standalone.get("system").asText());
        // a port where no server listens, and a wrong password, are refused with the code's error
        assertEquals("21300041", json("POST", "/v10/cluster/status/service", redis("redis", 1, base64(REDIS_PASSWORD))).get("errorCode").asText());
        // Without a reachable Redis the rest of this test is skipped, and the status service is
        // never opened.
        assumeRedis();
        assertEquals("21300041", json("POST", "/v10/cluster/status/service", redis("redis", REDIS_PORT, base64("wrong"))).get("errorCode").asText());
        // a single Redis server is no Redis cluster
        assertEquals("21300041", json("POST", "/v10/cluster/status/service", redis("redis_cluster", REDIS_PORT, base64(REDIS_PASSWORD))).get("errorCode").asText());

        // Only a reachable server with the right password and the plain redis system is accepted.
        assertEquals("success", json("POST", "/v10/cluster/status/service", redis("redis", REDIS_PORT, base64(REDIS_PASSWORD))).get("data").asText());
        JsonNode saved = json("GET", "/v10/cluster/status/service", null).get("data");
        assertTrue(saved.get("open").asBoolean());
        assertEquals(REDIS_PORT, saved.get("port").asInt());
        // The saved password comes back as eight asterisks, never in the Base64 form that was
        // sent.
        assertEquals("********", saved.get("password").asText());
        // the masked password stands for the saved one
        assertEquals("success", json("POST", "/v10/cluster/status/service", redis("redis", REDIS_PORT, "********")).get("data").asText());

        // Closing needs only open and system. It leaves the status service closed, which the fifth
        // test relies on for its second refusal.
        assertEquals("success", json("POST", "/v10/cluster/status/service", "{\"open\":false,\"system\":\"redis\"}").get("data").asText());
        assertFalse(json("GET", "/v10/cluster/status/service", null).get("data").get("open").asBoolean());
    }

    @Test
    @Order(2)
    void fileServiceSharesAFolderOutsideTheWorkspace(@TempDir Path repository) throws Exception {
        // With no file service set, the mode is auto.
        assertEquals("auto", json("GET", "/v10/cluster/file/mode", null).get("data").asText());
        // A folder inside the workspace is refused with 21300042, the same code sync gives later
        // once the shared folder is gone.
        assertEquals("21300042", json("POST", "/v10/cluster/file/service", local(workspace.resolve("reportlets"))).get("errorCode").asText());

        // Seeds reportlets/a.cpt in the shared folder so that sync has a file to copy into the
        // workspace.
        Files.write(Files.createDirectories(repository.resolve("reportlets")).resolve("a.cpt"), "report".getBytes(StandardCharsets.UTF_8));
        assertEquals("success", json("POST", "/v10/cluster/file/service", local(repository)).get("data").asText());
        JsonNode saved = json("GET", "/v10/cluster/file/service", null).get("data");
        assertTrue(saved.get("open").asBoolean());
        assertEquals(repository.toString(), saved.get("workRoot").asText());
        assertEquals("sharing", json("GET", "/v10/cluster/file/mode", null).get("data").asText());
        assertEquals("success", json("GET", "/v10/cluster/file/sync", null).get("data").asText());
        // Sync copied the file's bytes into the workspace's own reportlets folder.
        assertEquals("report", new String(Files.readAllBytes(workspace.resolve("reportlets/a.cpt")), StandardCharsets.UTF_8));

        // File, then folder, then root: Files.delete fails on a directory that still has entries.
        Files.delete(repository.resolve("reportlets/a.cpt"));
        Files.delete(repository.resolve("reportlets"));
        Files.delete(repository);
        assertEquals("21300042", json("GET", "/v10/cluster/file/sync", null).get("errorCode").asText());
        // Closing sets the mode back to auto, so later tests start without file sharing.
        assertEquals("success", json("POST", "/v10/cluster/file/service", "{\"open\":false}").get("data").asText());
        assertEquals("auto", json("GET", "/v10/cluster/file/mode", null).get("data").asText());
    }

    @Test
    @Order(3)
    void nodeNetworkCardAndProtocolSettings() throws Exception {
        // A fresh program lists exactly one node, with id local.
        JsonNode nodes = json("GET", "/v10/cluster/node/list", null).get("data");
        assertEquals(1, nodes.size());
        assertEquals("local", nodes.get(0).get("id").asText());
        // The launcher's own port is sent, so the saved node matches the running program.
        assertEquals("success", json("POST", "/v10/cluster/node",
                "{\"id\":\"local\",\"clusterName\":\"node-1\",\"host\":\"127.0.0.1\",\"port\":" + launcher.getPort() + "}").get("data").asText());
        JsonNode node = json("GET", "/v10/cluster/node/list", null).get("data").get(0);
        assertEquals("node-1", node.get("clusterName").asText());
        assertEquals("127.0.0.1", node.get("host").asText());
        assertEquals(launcher.getPort(), node.get("port").asInt());
        // Addresses are listed for a known node id; an unknown id gives an empty array, not an
        // error.
        assertTrue(json("GET", "/v10/cluster/node/ip?clusterNodeId=local", null).get("data").size() > 0);
        assertEquals(0, json("GET", "/v10/cluster/node/ip?clusterNodeId=other", null).get("data").size());

        assertEquals("AUTO", json("GET", "/v10/cluster/network/card/strategy", null).get("data").asText());
        assertEquals("success", json("POST", "/v10/cluster/network/card/manual", null).get("data").asText());
        assertEquals("MANUAL", json("GET", "/v10/cluster/network/card/strategy", null).get("data").asText());
        // An unknown strategy name in the path is answered with errorCode 500, not with one of the
        // 213… codes.
        assertEquals("500", json("POST", "/v10/cluster/network/card/none", null).get("errorCode").asText());
        // The protocol starts as TCP and is switched by the path segment, read back in capitals.
        assertEquals("TCP", json("GET", "/v10/cluster/connection/protocol", null).get("data").asText());
        assertEquals("success", json("POST", "/v10/cluster/connection/udp", null).get("data").asText());
        assertEquals("UDP", json("GET", "/v10/cluster/connection/protocol", null).get("data").asText());
    }

    @Test
    @Order(4)
    void exceptionWarningConfig() throws Exception {
        // Only the mail fields are sent; messageRemindOpen, not sent, reads back false.
        assertEquals("success", json("PUT", "/v10/cluster/exception/config",
                "{\"mailRemindOpen\":true,\"mailReceivers\":[\"ops@localhost\"]}").get("data").asText());
        JsonNode config = json("GET", "/v10/cluster/exception/config", null).get("data");
        assertTrue(config.get("mailRemindOpen").asBoolean());
        assertEquals("ops@localhost", config.get("mailReceivers").get(0).asText());
        assertFalse(config.get("messageRemindOpen").asBoolean());
    }

    @Test
    @Order(5)
    void clusterOpensOnlyAfterTheMigrationWithAStatusService() throws Exception {
        // Before migration the refusal is 21300040. After it, the refusal becomes 21300041, the
        // code given for an unusable status service, so the two checks must come in this order.
        assertEquals("21300040", json("POST", "/v10/cluster/open", null).get("errorCode").asText());
        // May skip the rest of the test if PostgreSQL can't be reached.
        migrateFineDB();
        // the status service is standalone
        assertEquals("21300041", json("POST", "/v10/cluster/open", null).get("errorCode").asText());
        assumeRedis();
        // Saved again because the first test closed the status service; open needs it.
        assertEquals("success", json("POST", "/v10/cluster/status/service", redis("redis", REDIS_PORT, base64(REDIS_PASSWORD))).get("data").asText());
        assertEquals("success", json("POST", "/v10/cluster/open", null).get("data").asText());
        JsonNode status = json("GET", "/v10/cluster/status", null).get("data");
        assertTrue(status.get("open").asBoolean());
        // a single node: set to open, it runs alone until it has peers
        assertFalse(status.get("running").asBoolean());
        // Closing brings status back to not open, leaving the program standalone.
        assertEquals("success", json("POST", "/v10/cluster/close", null).get("data").asText());
        assertFalse(json("GET", "/v10/cluster/status", null).get("data").get("open").asBoolean());
    }

    /**
     * Empties the PostgreSQL target, points FineDB at it, starts the transfer and waits for it to
     * end.
     */
    private static void migrateFineDB() throws Exception {
        try (Connection connection = DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD);
             Statement statement = connection.createStatement()) {
            // CASCADE drops every object in public. Recreating the schema gives the transfer an
            // empty target, so a rerun meets no tables from an earlier run.
            statement.execute("DROP SCHEMA public CASCADE");
            statement.execute("CREATE SCHEMA public");
        } catch (Exception e) {
            // Any failure to reach the database, including a missing driver, aborts the test as
            // skipped rather than failed.
            Assumptions.assumeTrue(false, "no PostgreSQL server at " + DB_URL + ": " + e.getMessage());
        }
        DBConfigBean target = new DBConfigBean();
        target.setDriver("org.postgresql.Driver");
        target.setUrl(DB_URL);
        target.setUsername(DB_USER);
        // Base64-encoded like the passwords in the HTTP bodies.
        target.setPassword(base64(DB_PASSWORD));
        MigrationService service = MigrationService.getInstance();
        service.updateFineDBConfig(target);
        service.startTransfer("");
        MigrationStatusBean status = service.getStatus();
        // Polls every 100 ms while the status stays 2, at most 300 times, so about 30 seconds.
        // Status 3 is then required, and the service's message is the failure text.
        for (int i = 0; i < 300 && status.getStatus() == 2; i++) {
            Thread.sleep(100);
            status = service.getStatus();
        }
        assertEquals(3, status.getStatus(), status.getMessage());
    }

    private static void assumeRedis() {
        // A bare TCP connect with a one-second timeout; it checks only that something listens, not
        // that it is Redis or that the password fits.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(REDIS_HOST, REDIS_PORT), 1000);
        } catch (Exception e) {
            Assumptions.assumeTrue(false, "no Redis server at " + REDIS_HOST + ":" + REDIS_PORT);
        }
    }

    /**
     * Builds the status service body. The port goes both to the top level and to the single nodes
     * entry, e.g. port 1 appears twice. The password is inserted as given, so callers pass Base64
     * text or the mask.
     */
    private static String redis(String system, int port, String password) {
        return "{\"open\":true,\"system\":\"" + system + "\",\"host\":\"" + REDIS_HOST + "\",\"port\":" + port
                + ",\"password\":\"" + password + "\",\"nodes\":[{\"host\":\"" + REDIS_HOST + "\",\"port\":" + port + "}]}";
    }

    private static String local(Path folder) {
        // The config object is sent empty; workRoot is quoted through MAPPER.
        return "{\"open\":true,\"protocol\":\"local\",\"workRoot\":" + MAPPER.valueToTree(folder.toString()) + ",\"config\":{}}";
    }

    private static String base64(String text) {
        // Encodes the UTF-8 bytes, matching how the program's endpoints take passwords here.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonNode json(String method, String path, String body) throws Exception {
        return api.json(method, path, body);
    }
}
