/*
 * Drives the HTTP access control directly with proxy requests that answer only their remote
 * address, under rate limits set through the security service. One test lets three visits from an
 * IP through and refuses the next two. It then checks that only that IP is listed as blocked, with
 * its refused visits counted, deletes the entry and sees the IP pass again. The other tests show a
 * one-second window running out and a disabled limit that counts and blocks nothing. The limit is
 * switched off again before the platform stops.
 */
package com.fr.decision.security;

import com.fr.decision.security.entity.BlockIpEntity;
import com.fr.decision.webservice.bean.security.AccessControlBean;
import com.fr.decision.webservice.v10.security.SecurityService;
import com.fr.stable.query.data.DataList;
import com.fr.startup.Launcher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Proxy;
import java.nio.file.Path;

import javax.servlet.http.HttpServletRequest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class WebSecurityContextTest {

    private static Launcher launcher;

    @BeforeAll
    public static void start(@TempDir Path workspace) throws Exception {
        launcher = Launcher.start(0, workspace.toString());
    }

    @AfterAll
    public static void stop() throws Exception {
        setRateLimit(false, 3, 60);
        launcher.stop();
    }

    /**
     * count and unitSeconds are the visits allowed and the window length in seconds, as the tests
     * show: with 3 per 60 the fourth visit is refused.
     */
    private static void setRateLimit(boolean enabled, int count, long unitSeconds) {
        AccessControlBean bean = new AccessControlBean();
        bean.setRateLimitEnabled(enabled);
        bean.setRateLimitCount(count);
        bean.setRateLimitUnitTime(unitSeconds);
        SecurityService.getInstance().setAccessControlBean(bean);
    }

    private static boolean visit(String ip) throws Exception {
        // Every method except getRemoteAddr returns null, and the response passed below is null,
        // so the access control decides on the remote address alone.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
                WebSecurityContextTest.class.getClassLoader(), new Class[]{HttpServletRequest.class},
                (proxy, method, args) -> "getRemoteAddr".equals(method.getName()) ? ip : null);
        return WebSecurityContext.getInstance().httpAccessControl(request, null);
    }

    @Test
    public void anIpOverTheRateLimitIsBlockedCountedInFineDBAndFreedWhenDeleted() throws Exception {
        setRateLimit(true, 3, 60);
        for (int i = 0; i < 3; i++) {
            // Visits one to three fit the limit of three in the window.
            assertTrue(visit("10.2.0.1"));
        }
        // The fourth and fifth are refused, and each refusal is counted for this IP, giving the
        // two checked below.
        assertFalse(visit("10.2.0.1"));
        assertFalse(visit("10.2.0.1"));
        // Another IP keeps its own count and is not held back.
        assertTrue(visit("10.2.0.2"));

        DataList<BlockIpEntity> blocked = WebSecurityContext.getInstance().getBlockIps(1, 10);
        assertEquals(1, blocked.getTotalCount());
        BlockIpEntity entity = blocked.getList().get(0);
        assertEquals("10.2.0.1", entity.getIp());
        assertEquals(2, entity.getRejectedVisits());

        // Deleting the block entry by its id frees the IP, so its next visit passes.
        SecurityService.getInstance().deleteBlockIp(entity.getId());
        assertEquals(0, WebSecurityContext.getInstance().getBlockIps(1, 10).getTotalCount());
        assertTrue(visit("10.2.0.1"));
    }

    @Test
    public void anIpAtTheLimitIsLetThroughOnceItsTimeIsOver() throws Exception {
        setRateLimit(true, 3, 1);
        for (int i = 0; i < 3; i++) {
            assertTrue(visit("10.2.0.4"));
        }
        // 2.1 seconds is longer than the one-second window with room for timing, so the fourth
        // visit falls into a new window.
        Thread.sleep(2100);
        assertTrue(visit("10.2.0.4"));
    }

    @Test
    public void withoutRateLimitNoIpIsCountedOrBlocked() throws Exception {
        // With the limit off, even a count of 1 lets three visits through and records no blocked
        // IP.
        setRateLimit(false, 1, 60);
        for (int i = 0; i < 3; i++) {
            assertTrue(visit("10.2.0.3"));
        }
        assertEquals(0, WebSecurityContext.getInstance().getBlockIps(1, 10).getTotalCount());
    }
}
