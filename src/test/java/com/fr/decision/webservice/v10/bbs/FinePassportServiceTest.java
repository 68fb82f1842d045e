package com.fr.decision.webservice.v10.bbs;

import com.fr.startup.Launcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * The forum passport sign-in through the started program: the forum refuses, and the fast sign-in has no forum
 * sign-in script to hand back.
 */
public class FinePassportServiceTest {

    @Test
    public void forumSignInIsRefused(@TempDir Path workspace) throws Exception {
        Launcher launcher = Launcher.start(0, workspace.toString());
        try {
            String username = Base64.getEncoder().encodeToString("someone".getBytes(StandardCharsets.UTF_8));
            String password = Base64.getEncoder().encodeToString("secret".getBytes(StandardCharsets.UTF_8));
            Map<String, Object> result = FinePassportService.getInstance().defaultLogin(username, password, "default");
            assertEquals(-1, result.get("status"));
            assertFalse(result.containsKey("uid"));

            final StringWriter body = new StringWriter();
            HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
                    new Class<?>[]{HttpServletResponse.class},
                    (proxy, method, args) -> "getWriter".equals(method.getName()) ? new PrintWriter(body) : null);
            FinePassportService.getInstance().fastLogin(1, "someone", res);
            assertEquals("failed", body.toString());
        } finally {
            launcher.stop();
        }
    }
}
