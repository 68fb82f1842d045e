/*
 * Builds a workspace holding an unpacked mobile plugin. Its descriptor names the three nested
 * provider classes, and their class files are copied from the test classpath. The program is then
 * started on that workspace and the administrator signs in. Tests call the mobile endpoints
 * through call and request, which add the bearer token and, for app requests, the app user agent
 * and a terminal header. signIn builds the login body and adds a device name and mac address when
 * one is given. All tests share one launcher, token and workspace and carry no order annotation,
 * so each works on its own devices, images, directories, banners, icons and plugin features.
 */
package com.fr.web.controller.decision.api.mobile;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.fun.mobile.MobileDirectoryProvider;
import com.fr.decision.fun.mobile.MobileJsBundleHandler;
import com.fr.decision.fun.mobile.MobileThemeProvider;
import com.fr.decision.webservice.bean.config.LoginConfigBean;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.startup.Launcher;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The mobile side of the platform over HTTP, through the program's start: devices and their binding on an app's
 * sign-in, QR code and launch images, entries, banners and icons, and a mobile plugin's js bundles and theme
 * (the plugin is unpacked in the workspace before the start).
 */
public class MobileResourceTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Sent as the User-Agent of app requests; request adds the terminal header whenever an agent
     * is given.
     */
    private static final String APP = "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile";
    private static File workspace;
    private static Launcher launcher;
    private static String token;

    @BeforeAll
    public static void start() throws Exception {
        workspace = Files.createTempDirectory("mobile-workspace").toFile();
        // The folder name carries the plugin id and the version 1.2 that plugin.xml declares.
        File plugin = new File(workspace, "plugins/plugin-com.test.mobile-1.2");
        // The app-version range [10.1,11.0) drives the plugin test. 10.2.1 lies inside it, and
        // 11.0 is excluded by the closing parenthesis.
        write(new File(plugin, "plugin.xml"), "<plugin><id>com.test.mobile</id><version>1.2</version>"
                + "<env-version>10.0</env-version><app-version>[10.1,11.0)</app-version><extra-mobile>"
                + "<MobileJsBundleHandler class=\"" + Bundle.class.getName() + "\"/>"
                + "<MobileDirectoryProvider class=\"" + Grid.class.getName() + "\"/>"
                + "<MobileThemeProvider class=\"" + Theme.class.getName() + "\"/></extra-mobile></plugin>");
        // Each nested provider class's compiled file is copied under the plugin's classes folder
        // at the same package path it has on the classpath.
        for (Class<?> type : new Class<?>[]{Bundle.class, Grid.class, Theme.class}) {
            String name = type.getName().replace('.', '/') + ".class";
            // The class file is read from the test classpath. Files.copy fails if the target
            // already exists, which cannot happen in a fresh temporary workspace.
            try (InputStream in = MobileResourceTest.class.getClassLoader().getResourceAsStream(name)) {
                File file = new File(plugin, "classes/" + name);
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath());
            }
        }
        // The file Bundle names for Android, placed in the plugin's classes folder.
        write(new File(plugin, "classes/bundle/android.js"), "android();");
        // The file Theme.configPath names; its color is what the theme test reads back.
        write(new File(plugin, "classes/theme.json"), "{\"color\":\"#123456\"}");
        // Started only after the plugin files are in place.
        launcher = Launcher.start(0, workspace.getPath());
        // the app's sign-ins keep the token of the PC's
        LoginConfigBean login = ConfigService.getInstance().getLoginConfig();
        login.setSingleLoginMode(SingleLoginMode.NONE.toInteger());
        ConfigService.getInstance().setLoginConfig(login);
        // Its answer is ignored. It runs before the first login and uses the same credentials
        // signIn sends.
        call("POST", "/login/admin", "{\"username\":\"admin\",\"password\":\"Admin123\"}", null, null);
        // A PC sign-in without device fields; every administrator call in the tests uses this
        // token.
        token = signIn(null, null).get("data").get("accessToken").asText();
    }

    @AfterAll
    public static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    public void appSignInBindsTheFirstDeviceAndRefusesOthersUntilAuthorized() throws Exception {
        // Turns device binding on and reads it back, so the sign-ins below run with binding
        // active.
        assertEquals("success", call("PUT", "/v10/mobile/device/config", "{\"deviceBinding\":true}", token, null).get("data").asText());
        assertTrue(call("GET", "/v10/mobile/device/config", null, token, null).get("data").get("deviceBinding").asBoolean());

        // The first app device signs in and can sign in again.
        assertTrue(signIn(APP, "phone-1").get("data").has("accessToken"));
        assertTrue(signIn(APP, "phone-1").get("data").has("accessToken"));
        // a second device takes the spare place unauthorized, a third is refused and not kept
        assertEquals("21300015", signIn(APP, "phone-2").get("errorCode").asText());
        assertEquals("21300015", signIn(APP, "phone-3").get("errorCode").asText());
        // phone-2 is listed as the admin's unauthorized device, and the admin has two devices in
        // all, phone-1 and phone-2, which shows phone-3 was not stored.
        JsonNode devices = call("GET", "/v10/mobile/device?username=admin&authorized=false", null, token, null).get("data");
        assertEquals("phone-2", devices.get(0).get("admin").get(0).get("macAddress").asText());
        assertEquals(2, call("GET", "/v10/mobile/device", null, token, null).get("data").get(0).get("admin").size());

        // The update body for phone-2; %s takes the authorized flag.
        String phone2 = "{\"username\":\"admin\",\"deviceName\":\"phone-2\",\"macAddress\":\"phone-2\",\"authorized\":%s}";
        // Authorizing phone-2 lets it sign in; clearing the flag refuses it again with the same
        // code.
        call("PUT", "/v10/mobile/device", String.format(phone2, true), token, null);
        assertTrue(signIn(APP, "phone-2").get("data").has("accessToken"));
        call("PUT", "/v10/mobile/device", String.format(phone2, false), token, null);
        assertEquals("21300015", signIn(APP, "phone-2").get("errorCode").asText());
        // sign-ins from a PC are not bound
        assertTrue(signIn(null, "pc").get("data").has("accessToken"));
        // Removes phone-2, leaving only phone-1; the count of one below depends on this.
        call("DELETE", "/v10/mobile/device", String.format(phone2, false), token, null);
        // a device without a user or a mac address is refused, and the list keeps answering
        assertEquals("500", call("POST", "/v10/mobile/device", "{}", token, null).get("errorCode").asText());
        assertEquals("500", call("POST", "/v10/mobile/device", "{\"username\":\"admin\"}", token, null).get("errorCode").asText());
        assertEquals(1, call("GET", "/v10/mobile/device", null, token, null).get("data").get(0).get("admin").size());
        // a device the administrator adds authorized signs in straight away
        call("POST", "/v10/mobile/device", "{\"username\":\"admin\",\"deviceName\":\"tablet\",\"macAddress\":\"tablet\",\"authorized\":true}", token, null);
        // Two authorized devices remain, phone-1 and the tablet just added.
        assertEquals(2, call("GET", "/v10/mobile/device?username=admin&authorized=true", null, token, null).get("data").get(0).get("admin").size());
        assertTrue(signIn(APP, "tablet").get("data").has("accessToken"));
    }

    @Test
    public void qrCodeAndLaunchImagesAreKept() throws Exception {
        // Saves the QR code settings and reads the server name back.
        call("PUT", "/v10/mobile/qrcode", "{\"serverName\":\"reports\",\"serverUrl\":\"http://localhost/webroot/decision\"}", token, null);
        assertEquals("reports", call("GET", "/v10/mobile/qrcode", null, token, null).get("data").get("serverName").asText());

        // Only the id query parameter is sent, with no body; the reads after it carry no token.
        call("POST", "/v10/mobile/launch/pad?id=img-pad", null, token, null);
        assertEquals("img-pad", call("GET", "/v10/mobile/launch/pad", null, null, null).get("data").asText());
        // No phone image was ever set, so an empty string is expected rather than an error.
        assertEquals("", call("GET", "/v10/mobile/launch/phone", null, null, null).get("data").asText());
    }

    @Test
    public void entriesAndPushTerminals() throws Exception {
        // Adds a directory with the phone device type straight through the service rather than
        // over HTTP.
        EntryService.getInstance().addDirectory("decision-directory-root", directory("Reports", DeviceType.PHONE_VALUE));
        // Sent with the app user agent and matched as text for the new entry's name.
        assertTrue(call("GET", "/v10/mobile/entries", null, token, APP).get("data").toString().contains("\"text\":\"Reports\""));
        // the whole directory at once is for mobile devices only
        assertTrue(call("GET", "/v10/mobile/entries", null, token, null).has("errorCode"));
        JsonNode terminals = call("GET", "/v10/mobile/push/terminals", null, token, null).get("data");
        // Expects app push to be supported and the other terminal flag to be off in this
        // workspace.
        assertTrue(terminals.get("supportApp").asBoolean());
        assertTrue(!terminals.get("supportWeChat").asBoolean());
    }

    @Test
    public void bannersAndCustomIcons() throws Exception {
        // Administration paths live under /config/entry; the app reads through /v10/mobile/entry.
        String entry = "/v10/mobile/config/entry";
        call("POST", entry + "/banner", "{\"title\":\"One\",\"link\":\"http://localhost/one\"}", token, null);
        // The server assigns the id. The first listed banner is the one just posted, because no
        // other test adds banners.
        String id = call("GET", entry + "/banner", null, token, null).get("data").get(0).get("id").asText();
        // Updates the title only; the app side must then show the new title with banners switched
        // on.
        call("PUT", entry + "/banner/" + id, "{\"title\":\"First\"}", token, null);
        JsonNode banner = call("GET", "/v10/mobile/entry/banner", null, token, null).get("data");
        assertTrue(banner.get("show").asBoolean());
        assertEquals("First", banner.get("banners").get(0).get("title").asText());
        call("DELETE", entry + "/banner/" + id, null, token, null);
        assertEquals(0, call("GET", entry + "/banner", null, token, null).get("data").size());

        call("POST", entry + "/icon", "[\"icon-a\",\"icon-b\"]", token, null);
        // an icon already kept is not added again
        call("POST", entry + "/icon", "[\"icon-a\"]", token, null);
        // Posting order is kept, and icon-a appears once although it was posted twice.
        assertEquals("[\"icon-a\",\"icon-b\"]", call("GET", entry + "/icon/list/custom", null, token, null).get("data").toString());
        // The image file is three bytes of text, so only the content type is checked here, not the
        // image.
        write(new File(workspace, "attach/icon-a/a.png"), "png");
        HttpURLConnection icon = request("GET", "/v10/mobile/entry/icon/icon-a", null, null, null);
        assertEquals("image/png", icon.getContentType());
        // deleting a custom icon deletes its image too
        call("DELETE", entry + "/icon/icon-a", null, token, null);
        assertEquals("[\"icon-b\"]", call("GET", entry + "/icon/list/custom", null, token, null).get("data").toString());
        // Sent through request rather than call, because a 404 body need not be JSON.
        assertEquals(404, request("GET", "/v10/mobile/entry/icon/icon-a", null, null, null).getResponseCode());
        // a built-in icon (style 2, the 30th: colorful/cpt.png) is read from the front end's images
        HttpURLConnection builtIn = request("GET", "/v10/mobile/entry/icon/dir-icon-2-30", null, null, null);
        assertEquals("image/png", builtIn.getContentType());
        // ImageIO.read returns null when no reader accepts the bytes, so this requires a real
        // image.
        assertTrue(ImageIO.read(builtIn.getInputStream()) != null);
    }

    @Test
    public void pluginBundlesAndThemesServeCompatibleApps() throws Exception {
        // The plugin's app-version range holds 10.2.1. Its bundle is reported as test-bundle with
        // version 1.2, while Bundle.name returns test.bundle.
        JsonNode plugins = call("GET", "/v10/mobile/plugins?appVersion=10.2.1", null, token, null).get("data");
        assertEquals(1, plugins.size());
        assertEquals("test-bundle", plugins.get(0).get("name").asText());
        assertEquals("1.2", plugins.get(0).get("version").asText());
        // 11.0 is the excluded end of [10.1,11.0), so nothing is offered.
        assertEquals(0, call("GET", "/v10/mobile/plugins?appVersion=11.0", null, token, null).get("data").size());
        // a directory style's bundle is offered only while the style is selected
        String entry = "/v10/mobile/config/entry";
        // The Grid provider appears among the directory styles under its name grid.
        assertEquals("grid", call("GET", entry + "/style", null, token, null).get("data").get(0).get("id").asText());
        call("POST", entry, "{\"style\":\"grid\"}", token, null);
        assertEquals("grid", call("GET", entry, null, token, null).get("data").get("style").asText());
        // With grid selected, two plugins are offered: the bundle and the grid style, which is a
        // bundle itself since Grid extends Bundle.
        assertEquals(2, call("GET", "/v10/mobile/plugins?appVersion=10.2.1", null, token, null).get("data").size());
        // Downloads the Android bundle; the zip's first entry is the Android file inside a folder
        // named after the bundle.
        HttpURLConnection download = request("GET", "/v10/mobile/plugins/download?names=test-bundle&platform=android", null, token, null);
        try (ZipInputStream zip = new ZipInputStream(download.getInputStream())) {
            assertEquals("test-bundle/android.js", zip.getNextEntry().getName());
        }

        // The theme provider is listed by its name blue. Until it is selected, the app's theme
        // answer is empty.
        assertEquals("blue", call("GET", "/v10/mobile/config/theme", null, token, null).get("data").get("items").get(0).get("id").asText());
        assertEquals(0, call("GET", "/v10/mobile/theme", null, token, null).get("data").size());
        // Selecting blue makes the app's theme answer the content of theme.json, checked here by
        // its color.
        call("POST", "/v10/mobile/config/theme?id=blue", null, token, null);
        assertEquals("#123456", call("GET", "/v10/mobile/theme", null, token, null).get("data").get("color").asText());
    }

    /**
     * A sign-in of the administrator: from the mobile app when a user agent is given, else from a PC.
     */
    private static JsonNode signIn(String agent, String mac) throws Exception {
        // The mac address doubles as the device name; a null mac adds no device fields at all.
        String device = mac == null ? "" : ",\"deviceName\":\"" + mac + "\",\"macAddress\":\"" + mac + "\"";
        // No token is sent; the agent alone decides whether this counts as an app sign-in.
        return call("POST", "/login", "{\"username\":\"admin\",\"password\":\"Admin123\",\"validity\":-1" + device + "}", null, agent);
    }

    private static JsonNode call(String method, String path, String body, String token, String agent) throws Exception {
        HttpURLConnection connection = request(method, path, body, token, agent);
        // Error statuses are read from the error stream so their JSON errorCode can be checked;
        // getInputStream would throw for them.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        // Parsed from raw bytes, so the mapper works out the encoding itself.
        return MAPPER.readTree(bytes.toByteArray());
    }

    private static HttpURLConnection request(String method, String path, String body, String token, String agent) throws Exception {
        URL url = new URL("http://localhost:" + launcher.getPort() + "/webroot/decision" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
        if (agent != null) {
            connection.setRequestProperty("User-Agent", agent);
            // Both headers are set only for app calls, so a null agent makes a PC request.
            connection.setRequestProperty("terminal", "APP");
        }
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        // A null body sends nothing. Any method may carry one, as the device removal's DELETE
        // does.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    /**
     * Only text and device type are set; everything else keeps the bean's defaults.
     */
    private static DirectoryBean directory(String name, int deviceType) {
        DirectoryBean bean = new DirectoryBean();
        bean.setText(name);
        bean.setDeviceType(deviceType);
        return bean;
    }

    private static void write(File file, String text) throws Exception {
        // Creates missing parent folders first; Files.write then creates the file or replaces an
        // existing one.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The js bundle handler named in plugin.xml, with one Android file and no iOS files.
     */
    public static class Bundle implements MobileJsBundleHandler {
        @Override
        public String name() {
            return "test.bundle";
        }

        @Override
        public String[] pathsForAndroidBundle() {
            return new String[]{"bundle/android.js"};
        }

        @Override
        public String[] pathsForIOSBundle() {
            return new String[0];
        }
    }

    /**
     * Extends Bundle so the grid directory style brings the same Android file, offered under the
     * name grid.
     */
    public static class Grid extends Bundle implements MobileDirectoryProvider {
        @Override
        public String name() {
            return "grid";
        }

        @Override
        public String text() {
            return "Grid";
        }

        @Override
        public String coverPath() {
            return "/grid.png";
        }
    }

    /**
     * The theme provider named blue; configPath names the theme.json written into the plugin's
     * classes folder in start.
     */
    public static class Theme implements MobileThemeProvider {
        @Override
        public String name() {
            return "blue";
        }

        @Override
        public String text() {
            return "Blue";
        }

        @Override
        public String coverPath() {
            return "/cover.png";
        }

        @Override
        public String configPath() {
            return "/theme.json";
        }
    }
}
