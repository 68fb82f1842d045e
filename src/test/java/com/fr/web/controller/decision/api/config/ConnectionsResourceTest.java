/*
 * Starts one Launcher on a fresh temporary workspace, signs in as administrator and creates an
 * HSQLDB file database under that workspace, apart from FineDB. The single test then takes one
 * connection through test, create, list, edit, pool info, failing tests, lock and delete over
 * HTTP. The connection helper builds every body around the shared url and Base64-encodes the
 * password, so each connection it makes points at that same database.
 */
package com.fr.web.controller.decision.api.config;

import com.fr.startup.Launcher;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The data connections over HTTP with the administrator's token, to an HSQLDB database outside FineDB.
 */
class ConnectionsResourceTest {

    private static Launcher launcher;
    private static ApiClient api;
    /**
     * Set once in start and shared by the helper and the test, so the body's url and the listed
     * url can be compared.
     */
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        Path workspace = Files.createTempDirectory("connections-test");
        launcher = Launcher.start(0, workspace.toString());
        api = new ApiClient(launcher).signInAsAdmin();
        // Backslashes become forward slashes so the JDBC URL has one form on every system; the
        // database files live under outside/crm in the workspace.
        url = "jdbc:hsqldb:file:" + workspace.resolve("outside/crm").toString().replace('\\', '/');
        // the first sign-in makes the database with this password
        DriverManager.getConnection(url, "SA", "secret").close();
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    /**
     * The password is Base64-encoded as the endpoints expect; maxActive 5 and databaseType HSQL
     * are fixed for every body built here.
     */
    private static String connection(String name, String driver, String password) {
        return "{\"connectionName\":\"" + name + "\",\"driver\":\"" + driver + "\",\"url\":\"" + url + "\",\"user\":\"SA\","
                + "\"password\":\"" + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)) + "\","
                + "\"maxActive\":5,\"databaseType\":\"HSQL\"}";
    }

    @Test
    void createTestEditLockAndDeleteConnection() throws Exception {
        String driver = "org.hsqldb.jdbc.JDBCDriver";
        // A successful test replies with the database's schemas, among them PUBLIC.
        JsonNode schemas = api.json("POST", "/v10/config/connection/test", connection("crm", driver, "secret")).get("data");
        assertTrue(schemas.toString().contains("\"PUBLIC\""));
        assertEquals("success", api.json("POST", "/v10/config/connection", connection("crm", driver, "secret")).get("data").asText());
        // A second create with the same name is refused with 21300023.
        assertEquals("21300023", api.json("POST", "/v10/config/connection", connection("crm", driver, "secret")).get("errorCode").asText());

        // Index 0 is the new connection, since the workspace started with none.
        JsonNode crm = api.json("GET", "/v10/config/connection/list", null).get("data").get(0);
        assertEquals("crm", crm.get("connectionName").asText());
        assertEquals("********", crm.get("password").asText());
        assertEquals(url, crm.get("url").asText());
        // The list for 1 ends with an entry named server-data-set, besides the created one.
        JsonNode viewable = api.json("GET", "/v10/config/connection/list/1", null).get("data");
        assertEquals("server-data-set", viewable.get(viewable.size() - 1).get("connectionName").asText());

        // renamed, the password ("********") left as it was: the test reaches the database with the kept one
        String id = crm.get("connectionId").asText();
        // Built by hand to carry the connectionId and the mask; it sends no databaseType and
        // raises maxActive to 8.
        String edited = "{\"connectionId\":\"" + id + "\",\"connectionName\":\"crm2\",\"driver\":\"" + driver + "\",\"url\":\"" + url
                + "\",\"user\":\"SA\",\"password\":\"********\",\"maxActive\":8}";
        assertEquals("success", api.json("PUT", "/v10/config/connection", edited).get("data").asText());
        assertTrue(api.json("POST", "/v10/config/connection/test", edited).get("data").size() > 0);
        // Found by its new name, the pool has the edited maxActive 8 and one idle connection after
        // the test call above.
        JsonNode pool = api.json("GET", "/v10/config/connection/pool/info?connectionName=crm2", null).get("data");
        assertEquals(8, pool.get("maxActive").asInt());
        assertEquals(1, pool.get("numIdle").asInt());

        // wrong password: the database's refusal; unknown driver: the code's own error
        assertTrue(api.json("POST", "/v10/config/connection/test", connection("x", driver, "wrong")).has("errorCode"));
        assertEquals("21300020", api.json("POST", "/v10/config/connection/test",
                connection("x", "org.example.NoSuchDriver", "secret")).get("errorCode").asText());

        // The connection reports being locked by admin. While it is, delete is refused with
        // 21300022; the status DELETE releases the lock, and the delete then succeeds.
        assertEquals("admin", api.json("GET", "/v10/config/connection/" + id + "/status", null).get("data").get("lockedBy").asText());
        assertEquals("21300022", api.json("DELETE", "/v10/config/connection/" + id, null).get("errorCode").asText());
        assertEquals("success", api.json("DELETE", "/v10/config/connection/" + id + "/status", null).get("data").asText());
        assertEquals("success", api.json("DELETE", "/v10/config/connection/" + id, null).get("data").asText());
        // An empty list shows the only connection was removed.
        assertEquals(0, api.json("GET", "/v10/config/connection/list", null).get("data").size());
    }
}
