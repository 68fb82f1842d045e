/*
 * Starts the program, signs in through the client, and then logs in again with a plain request to
 * get an access token. The map edit page is then fetched with a raw HttpURLConnection so the token
 * can travel as a cookie rather than a header. With the cookie, the page must answer 200 and
 * contain the platform title and the map editor's script and style. Without it, any status but 200
 * is accepted.
 */
package com.fr.web.controller.decision.api.map;

import com.fr.decision.config.AppearanceConfig;
import com.fr.startup.Launcher;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The map edit page over HTTP, with the token in a cookie.
 */
class MapEditResourceTest {

    private static Launcher launcher;
    private static String token;

    @BeforeAll
    static void start() throws Exception {
        launcher = Launcher.start(0, Files.createTempDirectory("map-edit-test").toString());
        ApiClient api = new ApiClient(launcher).signInAsAdmin();
        // The access token from this login answer becomes the cookie value; the client's own
        // session is not used for the page.
        token = api.json("POST", "/login", "{\"username\":\"admin\",\"password\":\"Admin123\",\"validity\":-1}")
                .get("data").get("accessToken").asText();
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    void pageRendersForTheSignedInUserOnly() throws Exception {
        HttpURLConnection page = get("fine_auth_token=" + token);
        assertEquals(200, page.getResponseCode());
        String html = body(page.getInputStream());
        assertTrue(html.contains("<title>" + AppearanceConfig.getInstance().getPlatformTitle() + "</title>"));
        assertTrue(html.contains("map_edit.min.js"));
        assertTrue(html.contains("map_edit.min.css"));

        HttpURLConnection anonymous = get(null);
        assertTrue(anonymous.getResponseCode() != 200);
    }

    private static HttpURLConnection get(String cookie) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + launcher.getPort() + "/webroot/decision/map/edit").openConnection();
        // Redirects are not followed, so a redirect answer keeps its own status instead of turning
        // into the 200 of the page it leads to. The anonymous check relies on this.
        connection.setInstanceFollowRedirects(false);
        // A null cookie sends no Cookie header at all, which is the anonymous case.
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        return connection;
    }

    private static String body(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns 0 or -1. body is only called after a 200 was asserted, because
        // getInputStream throws for error statuses.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Decoded as UTF-8 whatever charset the response declares.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
