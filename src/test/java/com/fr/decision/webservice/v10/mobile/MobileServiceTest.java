package com.fr.decision.webservice.v10.mobile;

import com.fr.decision.device.DeviceAuthType;
import com.fr.decision.fun.mobile.MobileJsBundleHandler;
import com.fr.decision.fun.mobile.MobileThemeProvider;
import com.fr.decision.webservice.annotation.DeviceBinding;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.mobile.DeviceBean;
import com.fr.decision.webservice.bean.mobile.DeviceConfigBean;
import com.fr.decision.webservice.bean.mobile.PluginVersionBean;
import com.fr.decision.webservice.bean.mobile.QRCodeConfigBean;
import com.fr.decision.webservice.exception.login.DeviceUnauthorizedException;
import com.fr.startup.Launcher;
import com.fr.third.aspectj.lang.JoinPoint;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.servlet.http.HttpServletRequest;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The mobile services through the started program: device binding on an app's sign-in, the QR code and launch
 * images, and the js bundles and themes of a mobile plugin installed in the workspace.
 */
public class MobileServiceTest {

    private static final String PLUGIN_ID = "com.test.mobile";
    private static Launcher launcher;

    @BeforeAll
    public static void start() throws Exception {
        File workspace = Files.createTempDirectory("mobile-workspace").toFile();
        File plugin = new File(workspace, "plugins/plugin-" + PLUGIN_ID + "-1.2");
        write(new File(plugin, "plugin.xml"), "<plugin><id>" + PLUGIN_ID + "</id><version>1.2</version>"
                + "<env-version>10.0</env-version><app-version>[10.1,11.0)</app-version><extra-mobile>"
                + "<MobileJsBundleHandler class=\"" + Bundle.class.getName() + "\"/>"
                + "<MobileThemeProvider class=\"" + Theme.class.getName() + "\"/></extra-mobile></plugin>");
        for (Class<?> type : new Class<?>[]{Bundle.class, Theme.class}) {
            String name = type.getName().replace('.', '/') + ".class";
            try (InputStream in = MobileServiceTest.class.getClassLoader().getResourceAsStream(name)) {
                File file = new File(plugin, "classes/" + name);
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath());
            }
        }
        write(new File(plugin, "classes/bundle/android.js"), "android();");
        write(new File(plugin, "classes/theme.json"), "{\"color\":\"#123456\"}");
        launcher = Launcher.start(0, workspace.getPath());
    }

    @AfterAll
    public static void stop() throws Exception {
        RequestContextHolder.resetRequestAttributes();
        launcher.stop();
    }

    @Test
    public void appSignInBindsTheFirstDeviceAndRefusesOthersUntilAuthorized() throws Exception {
        MobileService service = MobileService.getInstance();
        DeviceConfigBean config = new DeviceConfigBean();
        config.setDeviceBinding(true);
        service.setDeviceConfig(config);
        assertTrue(service.getDeviceConfig().isDeviceBinding());

        signIn("tom", "phone-1");
        signIn("tom", "phone-1");
        // a second device takes the spare slot unauthorized; a third is refused and not kept
        assertThrows(DeviceUnauthorizedException.class, () -> signIn("tom", "phone-2"));
        assertThrows(DeviceUnauthorizedException.class, () -> signIn("tom", "phone-3"));
        assertEquals("[phone-1, phone-2]", macs("tom", DeviceAuthType.ALL));
        assertEquals("[phone-2]", macs("tom", DeviceAuthType.UNAUTHORIZED));

        service.updateDevice(new DeviceBean("tom", "phone-2", "phone-2", true));
        signIn("tom", "phone-2");
        service.updateDevice(new DeviceBean("tom", "phone-1", "phone-1", false));
        assertThrows(DeviceUnauthorizedException.class, () -> signIn("tom", "phone-1"));
        service.deleteDevice(new DeviceBean("tom", null, "phone-1", false));
        assertEquals("[phone-2]", macs("tom", DeviceAuthType.ALL));
    }

    @Test
    public void qrCodeAndLaunchImagesAreKeptPerDevice() {
        MobileService service = MobileService.getInstance();
        QRCodeConfigBean qrCode = new QRCodeConfigBean();
        qrCode.setServerName("reports");
        qrCode.setServerUrl("http://localhost:8075/webroot/decision");
        service.setQRCodeConfig(qrCode);
        assertEquals("reports", service.getQRCodeConfig().getServerName());
        assertEquals("", service.getQRCodeConfig().getImageId());

        service.setLaunchImg("pad", "img-pad");
        assertEquals("img-pad", service.getLaunchImg("PAD"));
        assertEquals("", service.getLaunchImg("phone"));
        assertThrows(IllegalArgumentException.class, () -> service.getLaunchImg("pc"));
    }

    @Test
    public void pluginBundlesAreOfferedToCompatibleAppsAndZipped() throws Exception {
        List<PluginVersionBean> plugins = MobilePluginService.getInstance().getSupportedPlugins("10.2.1");
        assertEquals(1, plugins.size());
        assertEquals("test-bundle", plugins.get(0).getName());
        assertEquals("1.2", plugins.get(0).getVersion());
        assertTrue(MobilePluginService.getInstance().getSupportedPlugins("11.0").isEmpty());

        List<String> names = new ArrayList<String>();
        names.add("test-bundle");
        byte[] zip = MobilePluginService.getInstance().getPluginZipBundle(names, "android");
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            assertEquals("test-bundle/android.js", entry.getName());
        }
        assertEquals(0, MobilePluginService.getInstance().getPluginZipBundle(names, "windows").length);
    }

    @Test
    public void activeThemeStyleComesFromThePlugin() {
        assertTrue(ThemeService.getInstance().getActiveThemeStyle().isEmpty());
        assertEquals("blue", ThemeService.getInstance().getThemeConfig().getItems().get(0).getId());
        ThemeService.getInstance().setTheme("blue");
        assertEquals("blue", ThemeService.getInstance().getThemeConfig().getValue());
        assertEquals("#123456", ThemeService.getInstance().getActiveThemeStyle().get("color"));
    }

    /**
     * A sign-in of the mobile app from the device, through the binding checks around the sign-in.
     */
    private static void signIn(String username, String mac) throws Exception {
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(MobileServiceTest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    if ("getHeader".equals(method.getName())) {
                        return "User-Agent".equals(args[0]) ? "Mozilla/5.0 (iPhone) Mobile" : "terminal".equals(args[0]) ? "APP" : null;
                    }
                    return null;
                });
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(req));
        LoginRequestInfoBean info = new LoginRequestInfoBean();
        info.setUsername(username);
        info.setDeviceName(mac);
        info.setMacAddress(mac);
        JoinPoint joinPoint = (JoinPoint) Proxy.newProxyInstance(MobileServiceTest.class.getClassLoader(),
                new Class<?>[]{JoinPoint.class}, (proxy, method, args) ->
                        "getArgs".equals(method.getName()) ? new Object[]{info} : null);
        DeviceBindingAspect aspect = new DeviceBindingAspect();
        aspect.doDeviceBindingCheck(joinPoint);
        aspect.doAutoBindDevice(joinPoint, MobileServiceTest.class.getDeclaredMethod("login", LoginRequestInfoBean.class)
                .getAnnotation(DeviceBinding.class));
    }

    @DeviceBinding(autoBindFirstDevice = true)
    private static void login(LoginRequestInfoBean info) {
    }

    private static String macs(String username, DeviceAuthType type) throws Exception {
        List<String> macs = new ArrayList<String>();
        for (Map.Entry<String, List<DeviceBean>> entry : MobileService.getInstance().getDevices(username, type)) {
            for (DeviceBean bean : entry.getValue()) {
                macs.add(bean.getMacAddress());
            }
        }
        Collections.sort(macs);
        return macs.toString();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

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
