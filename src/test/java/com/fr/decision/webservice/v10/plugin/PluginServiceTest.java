package com.fr.decision.webservice.v10.plugin;

import com.fr.decision.fun.HttpHandler;
import com.fr.decision.webservice.bean.plugin.InstallationPluginBean;
import com.fr.decision.webservice.bean.plugin.PluginStoreLoginInfoBean;
import com.fr.decision.webservice.bean.plugin.PluginStatusBean;
import com.fr.decision.webservice.bean.plugin.StorePluginBean;
import com.fr.decision.webservice.bean.plugin.StorePluginCategoryBean;
import com.fr.decision.webservice.bean.plugin.store.ProjectInfoBean;
import com.fr.decision.webservice.bean.plugin.store.StoreLoginInfoBean;
import com.fr.decision.webservice.plugin.PluginServiceManager;
import com.fr.decision.webservice.plugin.handler.AbstractHttpHandlerProvider;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.store.PluginStoreServer;
import com.fr.startup.Launcher;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Installed plugins (install from disk, status, update, uninstall), their web services, and the plugin store,
 * through the started program; the plugins are zips built here, the store is the replacement store server.
 */
public class PluginServiceTest {

    private static File workspace;
    private static File storeFolder;
    private static Launcher launcher;
    private static PluginStoreServer store;
    private static final PluginService SERVICE = PluginService.getInstance();

    @BeforeAll
    public static void start() throws Exception {
        workspace = Files.createTempDirectory("plugin-workspace").toFile();
        storeFolder = Files.createTempDirectory("plugin-store").toFile();
        launcher = Launcher.start(0, workspace.getPath());
        store = PluginStoreServer.start(0, storeFolder);
        store.useAsStore();
    }

    @AfterAll
    public static void stop() throws Exception {
        store.stop();
        launcher.stop();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("fine.cloud.")) {
                System.clearProperty(name);
            }
        }
    }

    @Test
    public void installedPluginRunsItsWebServicesUntilDisabledUpdatedOrUninstalled() throws Exception {
        upload("a1", zip(new File(workspace, "hello-1.0.zip"), "com.test.hello", "1.0", true));
        SERVICE.installDiskPlugin(null, null, "a1", "admin");
        InstallationPluginBean installed = (InstallationPluginBean) SERVICE.getInstallationPluginList().get(0);
        assertEquals("com.test.hello", installed.getPluginId());
        assertTrue(((PluginStatusBean) SERVICE.getInstallPluginStatusList().get(0)).isRunning());
        assertEquals("200 hello 1.0", call(true, "com.test.hello", "/hello"));
        // the private handler is not served on the public path
        assertTrue(call(true, "com.test.hello", "/secret").startsWith("404"));
        assertEquals("200 secret", call(false, "com.test.hello", "/secret"));

        String info = "{\"pluginId\":\"com.test.hello\",\"version\":\"1.0\"}";
        SERVICE.changeInstallPluginStatus(null, null, info, "admin");
        assertFalse(((PluginStatusBean) SERVICE.getInstallPluginStatusList().get(0)).isRunning());
        assertTrue(call(true, "com.test.hello", "/hello").startsWith("404"));
        SERVICE.changeInstallPluginStatus(null, null, info, "admin");
        assertEquals("200 hello 1.0", call(true, "com.test.hello", "/hello"));

        upload("a2", zip(new File(workspace, "hello-1.1.zip"), "com.test.hello", "1.1", true));
        SERVICE.updateDiskPlugin(null, null, "a2", "admin");
        assertEquals("200 hello 1.1", call(true, "com.test.hello", "/hello"));

        SERVICE.uninstallPlugin(null, null, "{\"pluginId\":\"com.test.hello\",\"version\":\"1.1\"}", false, "admin");
        assertTrue(SERVICE.getInstallationPluginList().isEmpty());
        assertTrue(call(true, "com.test.hello", "/hello").startsWith("404"));
        assertEquals(0, PluginManager.getPluginsFolder().list().length);
    }

    @Test
    public void zipWithoutPluginXmlIsRefused() throws Exception {
        upload("a3", zip(new File(workspace, "broken.zip"), "com.test.broken", "1.0", false));
        SERVICE.installDiskPlugin(null, null, "a3", "admin");
        assertNull(PluginManager.getContext("com.test.broken"));
        assertFalse(new File(PluginManager.getPluginsFolder(), "plugin-com.test.broken-1.0").exists());
    }

    @Test
    public void storeListsSearchesAndInstallsFreePluginsOnly() throws Exception {
        zip(new File(storeFolder, "free-1.0.zip"), "com.test.free", "1.0", true);
        zip(new File(storeFolder, "paid-1.0.zip"), "com.test.paid", "1.0", true);
        store.setPrice("com.test.paid", 10);

        List<?> categories = (List<?>) SERVICE.getStorePluginCategory().getData();
        assertEquals("tools", ((StorePluginCategoryBean) categories.get(0)).getId());
        List<?> listed = (List<?>) SERVICE.getStorePluginList(null, null, "category-tools", "", "fee-free", "").getData();
        assertEquals(1, listed.size());
        assertEquals("com.test.free", ((StorePluginBean) listed.get(0)).getPluginId());
        List<?> found = SERVICE.searchStorePlugin(null, null, "paid");
        assertEquals(10, ((StorePluginBean) found.get(0)).getPrice(), 0);

        SERVICE.installStorePlugin(null, null, "{\"pluginId\":\"com.test.free\",\"version\":\"1.0\"}", "admin");
        SERVICE.installStorePlugin(null, null, "{\"pluginId\":\"com.test.paid\",\"version\":\"1.0\"}", "admin");
        assertEquals("200 hello 1.0", call(true, "com.test.free", "/hello"));
        assertNull(PluginManager.getContext("com.test.paid"));

        // a newer version in the store is offered as an update and installed from there
        zip(new File(storeFolder, "free-2.0.zip"), "com.test.free", "2.0", true);
        assertEquals("com.test.free", ((PluginStatusBean) SERVICE.getInstallPluginUpdateList().get(0)).getPluginId());
        SERVICE.updateStorePlugin(null, null, new String[]{"{\"pluginId\":\"com.test.free\",\"version\":\"1.0\"}"}, "admin");
        assertEquals("200 hello 2.0", call(true, "com.test.free", "/hello"));
        SERVICE.uninstallPlugin(null, null, "{\"pluginId\":\"com.test.free\"}", false, "admin");
    }

    @Test
    public void storeFrontEndIsInstalledFromTheStoreAndItsSignInIsRefused() throws Exception {
        PluginStoreService storeService = PluginStoreService.getInstance();
        assertEquals("download", ((ProjectInfoBean) storeService.getProjectInfo().getData()).getShopOption());
        storeService.updatePluginStore(null, null);
        assertEquals("ready", ((ProjectInfoBean) storeService.getProjectInfo().getData()).getShopOption());
        final ServletContext servletContext = (ServletContext) launcher.getRoot().getSingleton(ServletContext.class);
        final HttpSession session = proxy(HttpSession.class, (proxy, method, args) -> servletContext);
        HttpServletRequest req = proxy(HttpServletRequest.class, (proxy, method, args) ->
                "getSession".equals(method.getName()) ? session
                        : "getLocale".equals(method.getName()) ? Locale.US : "/webroot");
        assertTrue(storeService.initPluginStore(req, null).contains("lang=\"en_US\""));

        PluginStoreLoginInfoBean login = new PluginStoreLoginInfoBean();
        login.setUsername(Base64.getEncoder().encodeToString("someone".getBytes(StandardCharsets.UTF_8)));
        login.setPassword(Base64.getEncoder().encodeToString("secret".getBytes(StandardCharsets.UTF_8)));
        StoreLoginInfoBean answer = (StoreLoginInfoBean) storeService.loginPluginStore(null, null, login).getData();
        assertEquals("-1", answer.getLoginTag());
        assertEquals("", answer.getUsername());
    }

    private static void upload(String attachId, File zip) throws Exception {
        File folder = new File(workspace, "attach/" + attachId);
        folder.mkdirs();
        Files.copy(zip.toPath(), new File(folder, zip.getName()).toPath());
    }

    /**
     * A plugin zip: plugin.xml (unless left out) naming HelloProvider, and the classes of the provider and handler.
     */
    private static File zip(File file, String id, String version, boolean withXml) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            if (withXml) {
                out.putNextEntry(new ZipEntry("plugin.xml"));
                out.write(("<plugin><id>" + id + "</id><name>Hello</name><version>" + version + "</version>"
                        + "<env-version>10.0</env-version><category>tools</category><description>says hello</description>"
                        + "<extra-decision><HttpHandlerProvider class=\"" + HelloProvider.class.getName() + "\"/></extra-decision>"
                        + "</plugin>").getBytes(StandardCharsets.UTF_8));
            }
            for (Class<?> type : new Class<?>[]{HelloProvider.class, Hello.class}) {
                String name = type.getName().replace('.', '/') + ".class";
                out.putNextEntry(new ZipEntry("classes/" + name));
                try (InputStream in = PluginServiceTest.class.getClassLoader().getResourceAsStream(name)) {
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
     * A GET of the plugin's path through the platform's plugin service routing: "status body".
     */
    private static String call(boolean isPublic, String pluginId, String path) throws Exception {
        final StringWriter body = new StringWriter();
        final int[] status = {200};
        HttpServletRequest req = proxy(HttpServletRequest.class, (proxy, method, args) ->
                "getMethod".equals(method.getName()) ? "GET" : null);
        HttpServletResponse res = proxy(HttpServletResponse.class, (proxy, method, args) -> {
            if ("getWriter".equals(method.getName())) {
                return new PrintWriter(body);
            }
            if ("setStatus".equals(method.getName())) {
                status[0] = (Integer) args[0];
            }
            return null;
        });
        PluginServiceManager.getInstance().handleRequest(req, res, isPublic, pluginId, path);
        return status[0] + " " + body;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /**
     * The plugin's provider: a public handler answering with the plugin's version, and a private one.
     */
    public static class HelloProvider extends AbstractHttpHandlerProvider {

        @Override
        public HttpHandler[] registerHandlers() {
            return new HttpHandler[]{new Hello("/hello", true), new Hello("/secret", false)};
        }
    }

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
            res.getWriter().write(open ? "hello " + PluginManager.getContext(getClass().getClassLoader()).getVersion() : "secret");
        }
    }
}
