/*
 * Checks the platform settings endpoints on one Launcher over a temporary workspace, signed in as
 * administrator. restart stops the launcher and starts a new one on whatever workspace the static
 * field holds, then signs in again. Tests use it to see what survives a restart and, by swapping
 * the field, what belongs to one workspace. Some results are read straight from config and service
 * singletons in the test's own JVM, such as AppearanceConfig, EmailServerConfig and
 * RegisterService, rather than over HTTP. No test order is set, so a test that swaps the workspace
 * puts it back before it ends.
 */
package com.fr.web.controller.decision.api.config;

import com.fr.config.EmailServerConfig;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.webservice.bean.register.FunctionSupportBean;
import com.fr.decision.webservice.bean.register.RegisterBean;
import com.fr.decision.webservice.v10.register.RegisterService;
import com.fr.startup.Launcher;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.web.controller.decision.api.ApiClient;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.YearMonth;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The platform settings, cloud operation data and registration state over HTTP with the administrator's token.
 */
class SettingsResourcesTest {

    /**
     * Not final: basicAndVisualizationParams points it at another folder and back.
     */
    private static Path workspace;
    private static Launcher launcher;
    private static ApiClient api;

    @BeforeAll
    static void start() throws Exception {
        workspace = Files.createTempDirectory("settings-test");
        launcher = Launcher.start(0, workspace.toString());
        api = new ApiClient(launcher).signInAsAdmin();
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    /**
     * api is rebuilt because the old one belongs to the stopped launcher; later calls must use the
     * new field.
     */
    private static void restart() throws Exception {
        launcher.stop();
        launcher = Launcher.start(0, workspace.toString());
        api = new ApiClient(launcher).signInAsAdmin();
    }

    @Test
    void appearanceIsKeptOverARestartAndRefusesMarkupInTheLoginUrl() throws Exception {
        assertEquals("success", api.json("PUT", "/v10/config/appearance/login",
                "{\"loginType\":1,\"loginTitle\":\"Reports\",\"loginUrl\":\"/login.html\"}").get("data").asText());
        assertEquals("success", api.json("PUT", "/v10/config/appearance/style",
                "{\"platformTitle\":\"Portal\",\"colorScheme\":2,\"customColors\":[\"#123456\"]}").get("data").asText());
        // After the JSON escapes the sent URL is /x"><script>; it is refused with 21300024 and the
        // saved /login.html stays.
        assertEquals("21300024", api.json("PUT", "/v10/config/appearance/login",
                "{\"loginUrl\":\"/x\\\"><script>\"}").get("errorCode").asText());
        assertEquals("success", api.json("PUT", "/v10/config/appearance/theme",
                "{\"themeId\":\"com.test.theme\",\"name\":\"Dark\"}").get("data").asText());

        // Everything saved above is read back from the new launcher on the same workspace.
        restart();
        JsonNode login = api.json("GET", "/v10/config/appearance/login", null).get("data");
        assertEquals("Reports", login.get("loginTitle").asText());
        assertEquals("/login.html", login.get("loginUrl").asText());
        JsonNode style = api.json("GET", "/v10/config/appearance/style", null).get("data");
        assertEquals("Portal", style.get("platformTitle").asText());
        assertEquals("#123456", style.get("customColors").get(0).asText());
        // Read through AppearanceConfig in the same JVM, not over HTTP.
        assertEquals("com.test.theme", AppearanceConfig.getInstance().getThemeId());
        // the themes come from running theme plugins: none installed
        assertEquals(0, api.json("GET", "/v10/config/appearance/themes", null).get("data").size());
    }

    @Test
    void basicAndVisualizationParams() throws Exception {
        // The reply isn't checked; only the values read back after the restarts below.
        api.json("PUT", "/v10/config/basic/param", "{\"serverCharSet\":\"GBK\",\"servletPathName\":\"decision\","
                + "\"supportGzip\":false,\"cloudCenter\":false,\"firstDayOfWeek\":1}");
        // kept in the workspace's FineDB: another workspace has the default, this one GBK after a restart
        Path kept = workspace;
        // A fresh workspace after restart shows the default UTF-8, so GBK was not kept anywhere
        // outside the first workspace.
        workspace = Files.createTempDirectory("settings-other");
        restart();
        assertEquals("UTF-8", api.json("GET", "/v10/config/basic/param", null).get("data").get("serverCharSet").asText());
        // Switching back and restarting again reads the saved GBK, false gzip and 1 for the first
        // day of week.
        workspace = kept;
        restart();
        JsonNode basic = api.json("GET", "/v10/config/basic/param", null).get("data");
        assertEquals("GBK", basic.get("serverCharSet").asText());
        assertFalse(basic.get("supportGzip").asBoolean());
        assertEquals(1, basic.get("firstDayOfWeek").asInt());

        api.json("PUT", "/v10/config/visualization/param/chart", "{\"animation\":false}");
        // The chart endpoint sets a field nested under chart in the visualization params.
        assertFalse(api.json("GET", "/v10/config/visualization/param", null).get("data").get("chart").get("animation").asBoolean());
    }

    @Test
    void cacheAndDataUpdateMessages() throws Exception {
        // idleMax is sent but not read back; the other three are.
        api.json("PUT", "/v10/config/cache", "{\"sharingDataSetMax\":100,\"cachePrinciple\":\"LFU\",\"idleMax\":60,\"liveMax\":120}");
        JsonNode cache = api.json("GET", "/v10/config/cache", null).get("data");
        assertEquals(100, cache.get("sharingDataSetMax").asInt());
        assertEquals("LFU", cache.get("cachePrinciple").asText());
        assertEquals(120, cache.get("liveMax").asInt());
        // The flag is carried in the path, with no body.
        api.json("PUT", "/v10/config/cache/template/true", null);
        assertTrue(api.json("GET", "/v10/config/cache/template", null).get("data").asBoolean());

        // platformReceiver is a list, read back by index; emailReceiver is a single string.
        api.json("PUT", "/v10/data/update", "{\"openMsg\":true,\"openEmail\":true,\"emailReceiver\":\"ops@localhost\",\"platformReceiver\":[\"admin\"]}");
        JsonNode update = api.json("GET", "/v10/data/update", null).get("data");
        assertTrue(update.get("openEmail").asBoolean());
        assertEquals("ops@localhost", update.get("emailReceiver").asText());
        assertEquals("admin", update.get("platformReceiver").get(0).asText());
    }

    @Test
    void emailPasswordIsMaskedAndKeptWhenSentBackMasked() throws Exception {
        // One template for both PUTs, differing only in the password put into %s.
        String email = "{\"host\":\"localhost\",\"port\":2525,\"username\":\"mailer\",\"fromAddress\":\"fr@localhost\",\"password\":\"%s\"}";
        api.json("PUT", "/v10/config/email", String.format(email, "c2VjcmV0"));
        // Sends the mask back in place of a password, as a client would after reading the masked
        // form.
        api.json("PUT", "/v10/config/email", String.format(email, "********"));
        JsonNode read = api.json("GET", "/v10/config/email", null).get("data");
        assertEquals(2525, read.get("port").asInt());
        assertEquals("********", read.get("password").asText());
        // Read from EmailServerConfig: the stored password is still the one the first PUT set, so
        // the mask did not overwrite it.
        assertEquals("secret", EmailServerConfig.getInstance().getPassword());
    }

    @Test
    void testMailGoesToTheSmtpServerAndFailsWhenNoneListens() throws Exception {
        // A dynamic port avoids clashing with any SMTP server already listening on the fixed test
        // port.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        int port = smtp.getSmtp().getPort();
        String mail = "{\"host\":\"localhost\",\"port\":" + port + ",\"fromAddress\":\"fr@localhost\",\"toAddress\":\"ops@localhost\"}";
        try {
            assertEquals("success", api.json("POST", "/v10/config/email/cmd/test", mail).get("data").asText());
            // Waits up to 5000 ms for exactly one message to arrive.
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            assertEquals("ops@localhost", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
        } finally {
            // Stopped in finally so the server goes away even when an assertion fails; the call
            // below then finds nothing listening on that port.
            smtp.stop();
        }
        JsonNode refused = api.json("POST", "/v10/config/email/cmd/test", mail);
        assertEquals("500", refused.get("errorCode").asText());
        // The reply is printed as the failure message if errorMsg lacks "connect".
        assertTrue(refused.get("errorMsg").asText().contains("connect"), refused.toString());
    }

    @Test
    void cloudOperationDataIsPackedForDownload() throws Exception {
        api.json("PUT", "/v10/config/cloud", "{\"appName\":\"portal\",\"autoUpload\":true}");
        // Opening is a separate call from saving the cloud settings; info then shows both.
        api.json("POST", "/v10/config/cloud/open", null);
        JsonNode info = api.json("GET", "/v10/config/cloud", null).get("data");
        assertTrue(info.get("open").asBoolean());
        assertEquals("portal", info.get("applicationName").asText());

        // The month before now; in January this asks for December of the year before, since
        // YearMonth.minusMonths carries into the year.
        YearMonth month = YearMonth.now().minusMonths(1);
        String query = "?year=" + month.getYear() + "&month=" + month.getMonthValue();
        // Before the manual upload the verify status for that month is failed, and after it
        // success.
        assertEquals("failed", api.json("GET", "/v10/config/cloud/verify" + query, null).get("data").get("status").asText());
        api.json("GET", "/v10/config/cloud/manual", null);
        assertEquals("success", api.json("GET", "/v10/config/cloud/verify" + query, null).get("data").get("status").asText());

        StringBuilder names = new StringBuilder();
        // api.bytes returns the raw reply, read as a zip; each entry name is gathered, separated
        // by spaces.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(api.bytes("GET", "/v10/config/cloud/download" + query, null)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                names.append(entry.getName()).append(' ');
            }
        }
        // At least one entry name contains execute_.
        assertTrue(names.toString().contains("execute_"), names.toString());
    }

    @Test
    void registrationShowsTheUnregisteredState() throws Exception {
        // Read through RegisterService in the same JVM. Unregistered means status 0, no plugin
        // table, every listed function unsupported and multiple logins not supported.
        RegisterBean info = RegisterService.getInstance().getRegisterInfo();
        assertEquals(0, info.getRegisterStatus().getStatus());
        assertFalse(info.isShowPluginTable());
        for (FunctionSupportBean function : info.getFunctionList()) {
            assertFalse(function.isSupport(), function.getFunctionName());
        }
        assertTrue(RegisterService.getInstance().multiLoginNotSupport());
    }
}
