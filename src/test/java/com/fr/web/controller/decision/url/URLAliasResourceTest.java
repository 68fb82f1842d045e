/*
 * Before the server starts, start writes an unpacked plugin into the workspace's plugins folder:
 * the compiled PluginAliases class and a plugin.xml naming it as URLAliasProvider. After the
 * start, a second alias register is added to URLAliasManager directly, and stop removes it before
 * stopping the server. The tests fetch /url/<alias> without following redirects and find the
 * first-run page by its initialization.min.js reference.
 */
package com.fr.web.controller.decision.url;

import com.fr.decision.fun.URLAliasProvider;
import com.fr.decision.webservice.url.URLAliasManager;
import com.fr.decision.webservice.url.alias.URLAlias;
import com.fr.decision.webservice.url.provider.URLAliasRegister;
import com.fr.startup.Launcher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * URL aliases over HTTP: /webroot/decision/url/alias goes on to the alias's target, for an alias added to the
 * manager and for one provided by a plugin installed in the workspace before the start.
 */
class URLAliasResourceTest {

    private static Launcher launcher;
    /**
     * Maps /entry to /login. It is held in a constant so stop removes the same instance it added.
     */
    private static final URLAliasRegister ALIASES = new URLAliasRegister() {
        @Override
        public URLAlias[] registerAlias() {
            return new URLAlias[]{new URLAlias("/entry", "/login")};
        }
    };

    @BeforeAll
    static void start() throws Exception {
        File workspace = Files.createTempDirectory("url-alias-test").toFile();
        // The folder name follows plugin-<id>-<version>, matching the id and version in
        // plugin.xml.
        File plugin = new File(workspace, "plugins/plugin-com.test.alias-1.0");
        // For example com/fr/web/controller/decision/url/URLAliasResourceTest$PluginAliases.class,
        // which goes under classes/.
        String name = PluginAliases.class.getName().replace('.', '/') + ".class";
        File classFile = new File(plugin, "classes/" + name);
        classFile.getParentFile().mkdirs();
        // Files.copy throws if the target exists; the fresh temporary workspace makes it new.
        try (InputStream in = URLAliasResourceTest.class.getClassLoader().getResourceAsStream(name)) {
            Files.copy(in, classFile.toPath());
        }
        Files.write(new File(plugin, "plugin.xml").toPath(), ("<plugin><id>com.test.alias</id><version>1.0</version>"
                + "<env-version>10.0</env-version><extra-decision><URLAliasProvider class=\"" + PluginAliases.class.getName()
                + "\"/></extra-decision></plugin>").getBytes(StandardCharsets.UTF_8));
        // The plugin is already on disk here, so it comes up with the workspace instead of being
        // installed through the API.
        launcher = Launcher.start(0, workspace.getPath());
        // Added only after the start.
        URLAliasManager.getInstance().addAlias(ALIASES);
    }

    @AfterAll
    static void stop() throws Exception {
        URLAliasManager.getInstance().removeAlias(ALIASES);
        launcher.stop();
    }

    @Test
    void aliasForwardsToItsTargetAndUnknownAliasIsNotFound() throws Exception {
        // the suffix path follows the target: /url/entry/initialization is /login/initialization (the first-run page)
        HttpURLConnection page = get("/url/entry/initialization");
        assertEquals(200, page.getResponseCode());
        assertTrue(body(page.getInputStream()).contains("initialization.min.js"));

        // An alias no register provides answers 404, with its body on the error stream.
        HttpURLConnection unknown = get("/url/nothing");
        assertEquals(404, unknown.getResponseCode());
        assertTrue(body(unknown.getErrorStream()).contains("404"));
    }

    @Test
    void aliasOfAnInstalledPluginForwardsToItsTarget() throws Exception {
        // /first-run maps straight to /login/initialization, the same first-run page the other
        // test reaches.
        HttpURLConnection page = get("/url/first-run");
        assertEquals(200, page.getResponseCode());
        assertTrue(body(page.getInputStream()).contains("initialization.min.js"));
    }

    private static HttpURLConnection get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + launcher.getPort() + "/webroot/decision" + path).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    private static String body(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The plugin's provider (loaded from the plugin's classes folder).
     */
    public static class PluginAliases implements URLAliasProvider {

        @Override
        public URLAlias[] registerAlias() {
            return new URLAlias[]{new URLAlias("/first-run", "/login/initialization")};
        }
    }
}
