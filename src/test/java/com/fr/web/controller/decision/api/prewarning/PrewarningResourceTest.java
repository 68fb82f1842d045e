/*
 * Starts a server on a temporary workspace and signs in as admin. It checks that the three
 * early-warning endpoints all answer with the same error code, including the PUT that carries a
 * config. It then sets the config through ConfigService directly, reads it back, and checks that
 * PrewarningConfig holds the same percent.
 */
package com.fr.web.controller.decision.api.prewarning;

import com.fr.decision.config.PrewarningConfig;
import com.fr.decision.webservice.bean.config.PrewarningConfigBean;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.startup.Launcher;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Early warning: without a licence for AIOperation the API refuses; the config service behind it reads and sets the config.
 */
class PrewarningResourceTest {

    private static Launcher launcher;
    private static ApiClient api;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 takes a free port.
        launcher = Launcher.start(0, Files.createTempDirectory("prewarning-test").toString());
        api = new ApiClient(launcher).signInAsAdmin();
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    void refusedWithoutLicenceAndConfigSetBehindIt() throws Exception {
        // GET, PUT with a body, and the memory percent all answer the same error code.
        assertEquals("21300010", api.json("GET", "/v10/warning/preview", null).get("errorCode").asText());
        assertEquals("21300010", api.json("PUT", "/v10/warning/preview", "{\"warningOpen\":true,\"warningPercent\":50}")
                .get("errorCode").asText());
        assertEquals("21300010", api.json("GET", "/v10/warning/preview/memory/percent", null).get("errorCode").asText());

        // The bean is read, changed and written back through the service itself, not through the
        // refused HTTP API.
        PrewarningConfigBean bean = ConfigService.getInstance().getPrewarningConfig();
        bean.setWarningOpen(true);
        bean.setWarningPercent(85);
        bean.setContinueTime(3);
        bean.setPlatformMessageRemindOpen(true);
        bean.setPlatformMessageReceiver(Arrays.asList("admin"));
        ConfigService.getInstance().setPrewarningConfig(bean);

        PrewarningConfigBean read = ConfigService.getInstance().getPrewarningConfig();
        assertTrue(read.isWarningOpen());
        assertEquals(85, read.getWarningPercent());
        assertEquals(3, read.getContinueTime());
        assertEquals(Arrays.asList("admin"), read.getPlatformMessageReceiver());
        // The PrewarningConfig singleton also reports 85, so setPrewarningConfig reaches the
        // stored config.
        assertEquals(85, PrewarningConfig.getInstance().getWarningPercent());
    }
}
