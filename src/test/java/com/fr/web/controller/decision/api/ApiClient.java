package com.fr.web.controller.decision.api;

import com.fr.startup.Launcher;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The front end's AJAX requests to the started program's API, signed in as the administrator made at the first run.
 */
public class ApiClient {

    /**
     * Jackson's ObjectMapper can be shared across calls once configured, so one instance serves
     * every request.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final int port;
    /**
     * Stays null until signInAsAdmin, and until then requests go without an Authorization header.
     */
    private String token;

    public ApiClient(Launcher launcher) {
        this(launcher.getPort());
    }

    public ApiClient(int port) {
        this.port = port;
    }

    /**
     * Makes the administrator (admin / Admin123) and signs in with it.
     */
    public ApiClient signInAsAdmin() throws Exception {
        // The answer is not checked. On a server already set up this call gets an error body, and
        // the sign-in below still runs.
        json("POST", "/login/admin", "{\"username\":\"admin\",\"password\":\"Admin123\"}");
        // A failed sign-in has no "data" field, so get("data") returns null and the chained get
        // throws a NullPointerException.
        token = json("POST", "/login", "{\"username\":\"admin\",\"password\":\"Admin123\",\"validity\":-1}")
                .get("data").get("accessToken").asText();
        return this;
    }

    /**
     * The administrator's access token.
     */
    public String getToken() {
        return token;
    }

    /**
     * The JSON answer to the request under /webroot/decision, the body sent as JSON if given.
     */
    public JsonNode json(String method, String path, String body) throws Exception {
        return MAPPER.readTree(new String(bytes(method, path, body), StandardCharsets.UTF_8));
    }

    /**
     * The raw answer to the request under /webroot/decision (e.g. a download), the body sent as JSON if given.
     */
    public byte[] bytes(String method, String path, String body) throws Exception {
        // The path must start with "/" and carry its own query string.
        URL url = new URL("http://localhost:" + port + "/webroot/decision" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Status 400 and above is read from the error stream, so error answers come back as bodies
        // instead of getInputStream throwing.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
