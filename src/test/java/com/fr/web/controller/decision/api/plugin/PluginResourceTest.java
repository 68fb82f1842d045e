/*
 * Starts one decision server on a temporary workspace and a local plugin store server, signs in as
 * admin, then drives plugin installation, disabling, updating, uninstalling, store listing, store
 * installation and the store and forum sign-ins over HTTP. Plugin zips come from zip, which packs
 * a plugin.xml and the compiled HelloProvider and Hello classes taken from the test classpath.
 * upload puts a zip where disk installation finds it by attach id. All tests share the server,
 * store and admin token set up in start, and the first test asserts an empty plugins folder, so it
 * counts on no other plugin being installed at that point.
 */
package com.fr.web.controller.decision.api.plugin;

import com.fr.decision.fun.HttpHandler;
import com.fr.decision.webservice.plugin.handler.AbstractHttpHandlerProvider;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.store.PluginStoreServer;
import com.fr.startup.Launcher;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Installed plugins, their web services, the plugin store (the replacement store server) and the forum sign-in,
 * over HTTP with the administrator's token; the plugin zips are built here.
 */
class PluginResourceTest {

    /**
     * Passed to the server as its workspace; uploaded zips go under its attach folder.
     */
    private static File workspace;
    /**
     * Zips written into this folder are what the store lists, searches and installs from.
     */
    private static File storeFolder;
    private static Launcher launcher;
    private static PluginStoreServer store;
    private static ApiClient api;
    /**
     * Admin token, sent as the fine_auth_token cookie for private plugin paths and the store API.
     */
    private static String token;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets each server take a free port; helpers read the real one back with getPort.
        workspace = Files.createTempDirectory("plugin-workspace").toFile();
        storeFolder = Files.createTempDirectory("plugin-store").toFile();
        launcher = Launcher.start(0, workspace.getPath());
        store = PluginStoreServer.start(0, storeFolder);
        store.useAsStore();
        api = new ApiClient(launcher).signInAsAdmin();
        token = api.getToken();
    }

    /**
     * System properties are JVM-wide, so any fine.cloud.* ones still set after this run would be
     * seen by later test classes in the same JVM.
     */
    @AfterAll
    static void stop() throws Exception {
        store.stop();
        launcher.stop();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("fine.cloud.")) {
                System.clearProperty(name);
            }
        }
    }

    @Test
    void installedPluginServesUntilDisabledUpdatedOrUninstalled() throws Exception {
        // The zip is copied under attach/a1, and the id=a1 of the next request names it.
        upload("a1", zip(new File(workspace, "hello-1.0.zip"), "com.test.hello", "1.0", true));
        assertEquals("success", api.json("POST", "/v10/plugin/disk/installation?username=admin&id=a1", null).get("data").asText());
        assertEquals("com.test.hello", api.json("GET", "/v10/plugin/installation", null).get("data").get(0).get("pluginId").asText());
        assertTrue(api.json("GET", "/v10/plugin/installation/status", null).get("data").get(0).get("running").asBoolean());
        // plugin returns "status body", so this means the public handler answered 200 with the
        // version from plugin.xml.
        assertEquals("200 hello 1.0", plugin("public", "com.test.hello", "/hello", null));
        // the private handler: not on the public path, and only with a token
        assertTrue(plugin("public", "com.test.hello", "/secret", null).startsWith("404"));
        // Without a token the private path answers something other than the handler's "secret".
        assertFalse(plugin("private", "com.test.hello", "/secret", null).endsWith("secret"));
        assertEquals("200 secret", plugin("private", "com.test.hello", "/secret", token));

        // The same pluginInfo is sent twice: the first PUT stops the plugin (running false, its
        // path 404), the second starts it again.
        String info = "pluginInfo=" + encode("{\"pluginId\":\"com.test.hello\",\"version\":\"1.0\"}") + "&username=admin";
        api.json("PUT", "/v10/plugin/installation/status?" + info, null);
        assertFalse(api.json("GET", "/v10/plugin/installation/status", null).get("data").get(0).get("running").asBoolean());
        assertTrue(plugin("public", "com.test.hello", "/hello", null).startsWith("404"));
        api.json("PUT", "/v10/plugin/installation/status?" + info, null);
        assertEquals("200 hello 1.0", plugin("public", "com.test.hello", "/hello", null));

        // PUT on disk installation with the 1.1 zip replaces 1.0; the handler now reports 1.1 from
        // the same class bytes.
        upload("a2", zip(new File(workspace, "hello-1.1.zip"), "com.test.hello", "1.1", true));
        api.json("PUT", "/v10/plugin/disk/installation?username=admin&id=a2", null);
        assertEquals("200 hello 1.1", plugin("public", "com.test.hello", "/hello", null));

        // Uninstalling removes the plugin from the list and also its files, as the empty plugins
        // folder shows.
        api.json("DELETE", "/v10/plugin/installation?forceDelete=false&username=admin&pluginMarker="
                + encode("{\"pluginId\":\"com.test.hello\",\"version\":\"1.1\"}"), null);
        assertEquals(0, api.json("GET", "/v10/plugin/installation", null).get("data").size());
        assertTrue(plugin("public", "com.test.hello", "/hello", null).startsWith("404"));
        assertEquals(0, PluginManager.getPluginsFolder().list().length);

        // a zip without plugin.xml is refused: nothing installed
        upload("a3", zip(new File(workspace, "broken.zip"), "com.test.broken", "1.0", false));
        // This zip has the classes but no plugin.xml.
        api.json("POST", "/v10/plugin/disk/installation?username=admin&id=a3", null);
        assertEquals(0, api.json("GET", "/v10/plugin/installation", null).get("data").size());
        // Installed plugins live in plugin-<id>-<version> folders.
        assertFalse(new File(PluginManager.getPluginsFolder(), "plugin-com.test.broken-1.0").exists());
    }

    @Test
    void storeListsSearchesAndInstallsFreePluginsOnly() throws Exception {
        // Written straight into the store folder, so the store offers them without any upload.
        zip(new File(storeFolder, "free-1.0.zip"), "com.test.free", "1.0", true);
        zip(new File(storeFolder, "paid-1.0.zip"), "com.test.paid", "1.0", true);
        store.setPrice("com.test.paid", 10);

        // The category comes from the <category> element in each plugin.xml.
        assertEquals("tools", api.json("GET", "/v10/plugin/store/category", null).get("data").get(0).get("id").asText());
        // fee-free filters out the priced plugin, leaving one entry.
        JsonNode listed = api.json("GET", "/v10/plugin/store?categories=category-tools&seller=&fee=fee-free&scope=", null).get("data");
        assertEquals(1, listed.size());
        assertEquals("com.test.free", listed.get(0).get("pluginId").asText());
        // Search still finds the paid plugin and shows its price; delta 0 asks for exactly 10.
        assertEquals(10, api.json("GET", "/v10/plugin/store/search?keyword=paid", null).get("data").get(0).get("price").asDouble(), 0);

        api.json("POST", "/v10/plugin/store/installation?username=admin&pluginInfo="
                + encode("{\"pluginId\":\"com.test.free\",\"version\":\"1.0\"}"), null);
        api.json("POST", "/v10/plugin/store/installation?username=admin&pluginInfo="
                + encode("{\"pluginId\":\"com.test.paid\",\"version\":\"1.0\"}"), null);
        // Both installs were requested, but only the free plugin ends up serving; the paid one's
        // path is 404.
        assertEquals("200 hello 1.0", plugin("public", "com.test.free", "/hello", null));
        assertTrue(plugin("public", "com.test.paid", "/hello", null).startsWith("404"));

        // a newer version in the store is offered as an update and installed from there
        zip(new File(storeFolder, "free-2.0.zip"), "com.test.free", "2.0", true);
        // Adding the 2.0 zip to the store is enough for the installed 1.0 to be listed as
        // updatable.
        assertEquals("com.test.free", api.json("GET", "/v10/plugin/installation/update", null).get("data").get(0).get("pluginId").asText());
        // The body is a JSON array of strings, each itself the JSON pluginInfo of the installed
        // version (1.0) to update.
        api.json("PUT", "/v10/plugin/store/installation?username=admin", "[\"{\\\"pluginId\\\":\\\"com.test.free\\\",\\\"version\\\":\\\"1.0\\\"}\"]");
        assertEquals("200 hello 2.0", plugin("public", "com.test.free", "/hello", null));
        // The marker carries no version, naming the plugin by id alone.
        api.json("DELETE", "/v10/plugin/installation?forceDelete=false&username=admin&pluginMarker="
                + encode("{\"pluginId\":\"com.test.free\"}"), null);
    }

    @Test
    void storeFrontEndAndForumSignInsAreRefused() throws Exception {
        // shopOption reads "download" before POST /update and "ready" after it.
        assertEquals("download", store("GET", "/project", null).get("data").get("shopOption").asText());
        store("POST", "/update", null);
        assertEquals("ready", store("GET", "/project", null).get("data").get("shopOption").asText());
        // The init answer is not JSON, so it is read raw.
        assertTrue(read(open("GET", "/v10/plugin/store/init", token)).contains("lang="));
        // The store URL points at the local store server's /shop.
        assertEquals("http://localhost:" + store.getPort() + "/shop", store("GET", "/url", null).get("data").asText());
        assertTrue(store("GET", "/login/url", null).get("data").has("registerHref"));

        // The store login and the forum login both get base64 of the user name and password.
        String user = base64("someone");
        String password = base64("secret");
        JsonNode answer = store("POST", "/login", "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}").get("data");
        // Refused: loginTag -1 and an empty user name.
        assertEquals("-1", answer.get("loginTag").asText());
        assertEquals("", answer.get("username").asText());

        JsonNode bbs = api.json("POST", "/v10/bbs/default/login?username=" + encode(user) + "&password=" + encode(password), null);
        assertEquals(-1, bbs.get("data").get("status").asInt());
        assertFalse(bbs.get("data").has("uid"));
        // Fast login answers with plain text, not JSON, so its bytes are decoded directly.
        String fast = new String(api.bytes("POST", "/v10/bbs/fast/login?username=someone&uid=1", null), StandardCharsets.UTF_8);
        assertTrue(fast.startsWith("failed"));
    }

    /**
     * The JSON answer of PluginStoreResource, which takes the token from the cookie.
     */
    private static JsonNode store(String method, String path, String body) throws Exception {
        // Every path is under /v10/plugin/store. A body, when given, is sent as JSON; without one
        // nothing is written, and read then sends the request.
        HttpURLConnection connection = open(method, "/v10/plugin/store" + path, token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new ObjectMapper().readTree(read(connection));
    }

    /**
     * A GET of the plugin's web service path: "status body".
     */
    private static String plugin(String kind, String pluginId, String path, String cookieToken) throws Exception {
        // kind is "public" or "private". The code comes first, so callers test a prefix such as
        // "404" whatever the body is.
        HttpURLConnection connection = open("GET", "/plugin/" + kind + "/" + pluginId + path, cookieToken);
        return connection.getResponseCode() + " " + read(connection);
    }

    private static HttpURLConnection open(String method, String path, String cookieToken) throws Exception {
        // Every path is under /webroot/decision on the server's port.
        URL url = new URL("http://localhost:" + launcher.getPort() + "/webroot/decision" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so a redirect is seen as such rather than as the page it
        // points to.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        // With no token no cookie is sent, giving an anonymous request.
        if (cookieToken != null) {
            connection.setRequestProperty("Cookie", "fine_auth_token=" + cookieToken);
        }
        return connection;
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // Codes of 400 and up carry their body on the error stream, which may be null; then the
        // result is "".
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Query values such as pluginInfo hold JSON braces and quotes, so they are URL-encoded.
     */
    private static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void upload(String attachId, File zip) throws Exception {
        // The zip keeps its own name inside attach/<attachId>; Files.copy throws if that file
        // already exists, so each attach id takes one zip.
        File folder = new File(workspace, "attach/" + attachId);
        folder.mkdirs();
        Files.copy(zip.toPath(), new File(folder, zip.getName()).toPath());
    }

    /**
     * A plugin zip: plugin.xml (unless left out) naming HelloProvider, and the classes of the provider and handler.
     */
    private static File zip(File file, String id, String version, boolean withXml) throws Exception {
        // The same two class files go into every zip; only plugin.xml differs in id and version.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            if (withXml) {
                out.putNextEntry(new ZipEntry("plugin.xml"));
                // extra-decision names HelloProvider as the HttpHandlerProvider, and the server
                // builds its handlers from it.
                out.write(("<plugin><id>" + id + "</id><name>Hello</name><version>" + version + "</version>"
                        + "<env-version>10.0</env-version><category>tools</category><description>says hello</description>"
                        + "<extra-decision><HttpHandlerProvider class=\"" + HelloProvider.class.getName() + "\"/></extra-decision>"
                        + "</plugin>").getBytes(StandardCharsets.UTF_8));
            }
            for (Class<?> type : new Class<?>[]{HelloProvider.class, Hello.class}) {
                // For Hello this gives
                // com/fr/web/controller/decision/api/plugin/PluginResourceTest$Hello.class, stored
                // under classes/ and read from the test classpath by that same name.
                String name = type.getName().replace('.', '/') + ".class";
                out.putNextEntry(new ZipEntry("classes/" + name));
                try (InputStream in = PluginResourceTest.class.getClassLoader().getResourceAsStream(name)) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        return file;
    }

    /**
     * The plugin's provider: a public handler answering with the plugin's version, and a private one.
     */
    public static class HelloProvider extends AbstractHttpHandlerProvider {

        /**
         * /hello is public and reports the version; /secret is private.
         */
        @Override
        public HttpHandler[] registerHandlers() {
            return new HttpHandler[]{new Hello("/hello", true), new Hello("/secret", false)};
        }
    }

    /**
     * One class serves both paths; open is both the isPublic answer and the choice of body.
     */
    public static class Hello implements HttpHandler {

        private final String path;
        private final boolean open;

        public Hello(String path, boolean open) {
            this.path = path;
            this.open = open;
        }

        @Override
        public RequestMethod getMethod() {
            return RequestMethod.GET;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public boolean isPublic() {
            return open;
        }

        @Override
        public void handle(HttpServletRequest req, HttpServletResponse res) throws Exception {
            // The version is found through the class loader this class came from, so identical
            // bytes report 1.0, 1.1 or 2.0 depending on which installed plugin loaded them.
            res.getWriter().write(open ? "hello " + PluginManager.getContext(getClass().getClassLoader()).getVersion() : "secret");
        }
    }
}
