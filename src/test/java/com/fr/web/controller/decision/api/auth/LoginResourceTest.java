/*
 * Starts one server on a fresh temporary workspace for the whole class and drives its sign-in
 * endpoints over HTTP. The tests run in their @Order sequence because each one relies on the
 * server state the earlier ones leave behind. The first test creates the administrator. Later
 * tests sign in with it, change its password to Admin456, and reset it and set it back during the
 * captcha test. Between requests they switch lock, password-cycle, slider, security-header and
 * single-login settings through the platform's config singletons. The helpers split requests into
 * page loads with an optional cookie and AJAX calls with an optional bearer token. Neither kind
 * follows redirects, and both read the error stream from status 400 on, so error JSON can still be
 * parsed.
 */
package com.fr.web.controller.decision.api.auth;

import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.config.LoginLockConfig;
import com.fr.decision.config.LoginVerificationConfig;
import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.decision.config.SystemConfig;
import com.fr.decision.webservice.bean.config.EmailConfigBean;
import com.fr.decision.webservice.bean.config.LoginConfigBean;
import com.fr.decision.webservice.bean.security.SecurityBean;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.security.SecurityService;
import com.fr.startup.Launcher;
import com.fr.store.StateHubManager;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import jakarta.mail.internet.MimeMessage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Sign-in, sign-out and the entrance pages over HTTP, through the program's start.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoginResourceTest {

    /**
     * Shared parser for every JSON answer, and for the JSONP payload once the cross-domain test
     * strips its wrapper.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Started once in start and shared by all tests; open builds every URL from its port.
     */
    private static Launcher launcher;
    /**
     * Temporary directory given to the launcher as its workspace; the attachment test writes a
     * file under it directly and then fetches it through the server.
     */
    private static File workspace;

    /**
     * The SMTP server the platform's mail settings name in the captcha test.
     */
    @RegisterExtension
    static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

    /**
     * Port 0 is passed to Launcher.start and the real port is read back through getPort, so no
     * fixed port is needed.
     */
    @BeforeAll
    static void start() throws Exception {
        workspace = Files.createTempDirectory("login-test").toFile();
        launcher = Launcher.start(0, workspace.getPath());
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    /**
     * Must run first: before the administrator exists, the initialization page is served and other
     * pages redirect to it. Afterwards the init status is success, the initialization page itself
     * answers 302, and a second administrator is refused.
     */
    @Test
    @Order(1)
    void firstRunCreatesTheAdministrator() throws Exception {
        HttpURLConnection page = page("/login/initialization", null);
        assertEquals(200, page.getResponseCode());
        // The body is only searched for the script name, which is enough to show the
        // initialization template was rendered.
        assertTrue(body(page).contains("initialization.min.js"));
        // before the first run every checked resource sends the browser to the initialization page
        assertTrue(page("/", null).getHeaderField("Location").endsWith("/decision/login/initialization"));

        // The email given here is the address the later username lookup and captcha tests use.
        assertEquals("success", json("POST", "/login/admin", "{\"username\":\"admin\",\"password\":\"Admin123\",\"email\":\"admin@localhost\"}", null).get("data").asText());
        assertEquals("success", SystemConfig.getInstance().getServerInitStatus());
        assertEquals(302, page("/login/initialization", null).getResponseCode());
        assertEquals("500", json("POST", "/login/admin", "{\"username\":\"other\",\"password\":\"Other123\"}", null).get("errorCode").asText());
    }

    @Test
    @Order(2)
    void signInOpensProtectedResourcesUntilSignOut() throws Exception {
        // A wrong password and an unknown user get different error codes; 21300007 recurs below
        // for refused passwords and captchas.
        assertEquals("21300007", login("admin", "wrong").get("errorCode").asText());
        assertEquals("22400002", login("nobody", "Admin123").get("errorCode").asText());
        String token = login("admin", "Admin123").get("data").get("accessToken").asText();

        // The token in the query alone is not accepted; the refresh also needs it as a bearer
        // header, and 21300005 is the code seen later for tokens that no longer work.
        assertEquals("21300005", json("GET", "/refresh/token?fine_auth_token=" + token, null, null).get("errorCode").asText());
        String refreshed = json("GET", "/refresh/token?fine_auth_token=" + token, null, token).get("data").get("accessToken").asText();
        assertNotEquals(token, refreshed);
        // the old token is gone with the refresh
        assertEquals("21300005", json("GET", "/refresh/token?fine_auth_token=" + token, null, token).get("errorCode").asText());

        // Signing out invalidates the refreshed token as well, so no token from this test stays
        // usable.
        assertEquals("success", json("POST", "/logout", "{}", refreshed).get("data").asText());
        assertEquals("21300005", json("GET", "/refresh/token?fine_auth_token=" + refreshed, null, refreshed).get("errorCode").asText());
    }

    @Test
    @Order(3)
    void loginAndHomePagesRenderTheirTemplates() throws Exception {
        HttpURLConnection login = page("/login", null);
        assertEquals(200, login.getResponseCode());
        String html = body(login);
        // The script URL in the page is percent-encoded, with %2F for each slash; the next request
        // fetches the same path unencoded to show the file route serves it.
        assertTrue(html.contains("/webroot/decision/file?path=%2Fcom%2Ffr%2Fweb%2Fresources%2Fdist%2Flogin.min.js"));
        assertEquals(200, page("/file?path=/com/fr/web/resources/dist/login.min.js", null).getResponseCode());

        // Without a cookie the root redirects to the login page, carrying the original address as
        // the origin parameter.
        String location = page("/", null).getHeaderField("Location");
        assertTrue(location.contains("/webroot/decision/login?origin="));
        // the sign-in sends the browser back to where it came from, on this server only
        String origin = URLDecoder.decode(location.substring(location.indexOf("origin=") + 7), "UTF-8");
        // The origin is URL-decoded and sent back unchanged; the answer's data.url must equal its
        // Base64-decoded text.
        String signIn = "{\"username\":\"admin\",\"password\":\"Admin123\",\"validity\":-1,\"origin\":\"%s\"}";
        assertEquals(new String(Base64.getDecoder().decode(origin), StandardCharsets.UTF_8),
                json("POST", "/login", String.format(signIn, origin), null).get("data").get("url").asText());
        // An origin pointing at a foreign host is Base64-encoded the same way, and the url in the
        // answer must not name that host.
        String away = Base64.getEncoder().encodeToString("http://elsewhere.example/".getBytes(StandardCharsets.UTF_8));
        assertFalse(json("POST", "/login", String.format(signIn, away), null).get("data").get("url").asText().contains("elsewhere"));
        String token = login("admin", "Admin123").get("data").get("accessToken").asText();
        // page sends the token as a cookie rather than a header, and the rendered home page then
        // includes the signed-in user's name.
        HttpURLConnection home = page("/", "fine_auth_token=" + token);
        assertEquals(200, home.getResponseCode());
        assertTrue(body(home).contains("\"username\":\"admin\""));
    }

    @Test
    @Order(4)
    void loginSettingsAndLastLoginInfo() throws Exception {
        // single sign-in is on at the start without a multi-login licence
        assertTrue(json("GET", "/login/config", null, null).get("data").get("singleLogin").asBoolean());
        // With no strategy set, the server reports passwordLength 8.
        assertEquals(8, json("GET", "/login/password/strategy", null, null).get("data").get("passwordLength").asInt());
        // The lookup by email finds the administrator through the address set in the first test;
        // data is a JSON array of usernames.
        assertEquals("admin", json("GET", "/login/usernames?type=email&receiver=admin@localhost", null, null).get("data").get(0).asText());
        // the code's error for an unknown captcha type
        assertEquals("500", json("GET", "/login/usernames?type=fax&receiver=a@localhost", null, null).get("errorCode").asText());

        String token = login("admin", "Admin123").get("data").get("accessToken").asText();
        // Before any info is posted, data is missing from the answer, since get returns Java null
        // only for an absent field, not for a JSON null.
        assertTrue(json("GET", "/login/info", null, token).get("data") == null);
        // each sign-in is recorded; the last login info is the one before the current
        assertEquals("success", json("POST", "/login/info", "{\"city\":\"Before\"}", token).get("data").asText());
        assertEquals("success", json("POST", "/login/info", "{\"city\":\"Now\"}", token).get("data").asText());
        JsonNode info = json("GET", "/login/info", null, token).get("data");
        assertEquals("Before", info.get("city").asText());
        // The ip is taken by the server from the connection, which here is the loopback address.
        assertEquals("127.0.0.1", info.get("ip").asText());
    }

    @Test
    @Order(5)
    void passwordChangeNeedsTheOldPassword() throws Exception {
        // An empty new password gets its own error code even with the right old password, and a
        // wrong old password gets the same code as a wrong sign-in.
        assertEquals("22400033", json("POST", "/login/pwd/change",
                "{\"username\":\"admin\",\"oldPassword\":\"Admin123\",\"newPassword\":\"\"}", null).get("errorCode").asText());
        assertEquals("21300007", json("POST", "/login/pwd/change",
                "{\"username\":\"admin\",\"oldPassword\":\"bad\",\"newPassword\":\"Admin456\"}", null).get("errorCode").asText());
        // No token is needed because the old password authorizes the change; from here on the
        // later tests sign in with Admin456.
        assertTrue(json("POST", "/login/pwd/change",
                "{\"username\":\"admin\",\"oldPassword\":\"Admin123\",\"newPassword\":\"Admin456\"}", null).get("data").asBoolean());
        assertEquals("21300007", login("admin", "Admin123").get("errorCode").asText());
        String token = login("admin", "Admin456").get("data").get("accessToken").asText();

        // the change is recorded: a warning once the cycle's end is within the warning days
        assertEquals(-1, json("GET", "/login/password/waring/time", null, token).get("data").asInt());
        // With a 90-day cycle the fresh change is still far from the end, so the answer stays -1;
        // with a cycle of 2 it becomes 2.
        setPasswordCycle(true, 90);
        try {
            assertEquals(-1, json("GET", "/login/password/waring/time", null, token).get("data").asInt());
            setPasswordCycle(true, 2);
            assertEquals(2, json("GET", "/login/password/waring/time", null, token).get("data").asInt());
        } finally {
            // The finally switches the cycle off even if an assertion fails, so later sign-ins are
            // not affected.
            setPasswordCycle(false, 90);
        }
    }

    @Test
    @Order(6)
    void loginLocksAfterRepeatedFailures() throws Exception {
        // setLock sets the error limit to 2 and also locks the admin account, so two wrong
        // passwords are enough to lock it.
        setLock(true);
        try {
            assertEquals("21300007", login("admin", "wrong").get("errorCode").asText());
            assertEquals("21300007", login("admin", "wrong").get("errorCode").asText());
            // locked: even the right password is refused
            assertEquals("21300014", login("admin", "Admin456").get("errorCode").asText());
        } finally {
            // Turning the lock off lets the right password sign in again at once, as the final
            // assertion shows.
            setLock(false);
        }
        assertTrue(login("admin", "Admin456").get("data").has("accessToken"));
    }

    @Test
    @Order(7)
    void everyResponseCarriesTheSecurityHeaders() throws Exception {
        // The headers are off at the start, so the login page has no X-Frame-Options.
        assertFalse(page("/login", null).getHeaderFields().containsKey("X-Frame-Options"));
        SecurityBean headers = SecurityService.getInstance().getSecurityBean();
        headers.setHttpHeadersEnabled(true);
        headers.setContentTypeOptionsEnabled(true);
        headers.setXssProtectionEnabled(true);
        headers.setFrameOptionsEnabled(true);
        // The bean is changed and written back. The headers then appear alike on a page, an AJAX
        // call and a refused token refresh, while Content-Security-Policy stays absent because it
        // was never enabled. These settings stay on for the later tests.
        SecurityService.getInstance().setSecurityBean(headers);
        for (HttpURLConnection connection : new HttpURLConnection[]{page("/login", null), request("GET", "/login/config", null, null),
                request("GET", "/refresh/token?fine_auth_token=x", null, "x")}) {
            assertEquals("nosniff", connection.getHeaderField("X-Content-Type-Options"));
            assertEquals("1; mode=block", connection.getHeaderField("X-XSS-Protection"));
            assertEquals("SAMEORIGIN", connection.getHeaderField("X-Frame-Options"));
            assertFalse(connection.getHeaderFields().containsKey("Content-Security-Policy"));
        }
    }

    @Test
    @Order(8)
    void captchaByMailSignsIn() throws Exception {
        // Points the platform's mail settings at the GreenMail server on its dynamic port.
        EmailConfigBean email = new EmailConfigBean();
        email.setHost("localhost");
        email.setPort(mail.getSmtp().getPort());
        email.setEncryption("");
        email.setUsername("");
        email.setPassword("");
        email.setFromAddress("decision@localhost");
        ConfigService.getInstance().setEmailConfig(email);
        // only to the user's own address
        assertEquals("22400002", json("GET", "/login/captcha?username=admin&type=email&receiver=other@localhost", null, null)
                .get("errorCode").asText());
        assertTrue(json("GET", "/login/captcha?username=admin&type=email&receiver=admin@localhost", null, null).get("data").asBoolean());

        // Each captcha request sends one mail, and messages are read by index, so index n holds
        // the (n+1)th captcha sent in this test.
        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("admin@localhost", received[0].getAllRecipients()[0].toString());
        // The mail body is the captcha itself, trimmed of whitespace.
        String captcha = GreenMailUtil.getBody(received[0]).trim();
        String bean = "{\"username\":\"admin\",\"type\":\"email\",\"receiver\":\"admin@localhost\",\"captcha\":\"%s\",\"validity\":-1}";
        // The wrong guess is whichever of two fixed values differs from the real captcha, so it
        // can never match by chance.
        String wrong = "000000".equals(captcha) ? "111111" : "000000";
        // PUT only checks a captcha, while POST signs in with it.
        assertEquals("21300007", json("PUT", "/login/captcha", String.format(bean, wrong), null).get("errorCode").asText());
        // a wrong guess spends the captcha
        assertEquals("21300007", json("POST", "/login/captcha", String.format(bean, captcha), null).get("errorCode").asText());
        assertTrue(json("GET", "/login/captcha?username=admin&type=email&receiver=admin@localhost", null, null).get("data").asBoolean());
        captcha = GreenMailUtil.getBody(mail.getReceivedMessages()[1]).trim();
        // After a successful PUT check the same captcha still signs in once, so a successful check
        // does not spend it.
        assertEquals("success", json("PUT", "/login/captcha", String.format(bean, captcha), null).get("data").asText());
        assertTrue(json("POST", "/login/captcha", String.format(bean, captcha), null).get("data").has("accessToken"));
        // a captcha signs in once
        assertEquals("21300007", json("POST", "/login/captcha", String.format(bean, captcha), null).get("errorCode").asText());

        // a new captcha is the token that resets the password, once
        assertTrue(json("GET", "/login/captcha?username=admin&type=email&receiver=admin@localhost", null, null).get("data").asBoolean());
        // For resetting the password, the captcha is sent in the token field.
        String reset = "{\"username\":\"admin\",\"token\":\"%s\",\"newPassword\":\"Admin789\"}";
        captcha = GreenMailUtil.getBody(mail.getReceivedMessages()[2]).trim();
        assertEquals("21300007", json("PUT", "/login/pwd/resetting", String.format(reset, "000000".equals(captcha) ? "111111" : "000000"), null)
                .get("errorCode").asText());
        // The wrong guess has spent this captcha, so even the right value fails and a new captcha
        // is requested.
        assertEquals("21300007", json("PUT", "/login/pwd/resetting", String.format(reset, captcha), null).get("errorCode").asText());
        assertTrue(json("GET", "/login/captcha?username=admin&type=email&receiver=admin@localhost", null, null).get("data").asBoolean());
        captcha = GreenMailUtil.getBody(mail.getReceivedMessages()[3]).trim();
        // Success sets the password to Admin789; reusing the token then fails, and the old
        // password no longer signs in.
        assertEquals("success", json("PUT", "/login/pwd/resetting", String.format(reset, captcha), null).get("data").asText());
        assertEquals("21300007", json("PUT", "/login/pwd/resetting", String.format(reset, captcha), null).get("errorCode").asText());
        assertEquals("21300007", login("admin", "Admin456").get("errorCode").asText());
        // The password is changed back to Admin456, which the later tests sign in with.
        assertTrue(json("POST", "/login/pwd/change",
                "{\"username\":\"admin\",\"oldPassword\":\"Admin789\",\"newPassword\":\"Admin456\"}", null).get("data").asBoolean());
    }

    @Test
    @Order(9)
    void sliderAfterRepeatedFailures() throws Exception {
        // The slider is turned on in a configuration transaction and left on for the rest of the
        // class.
        Configurations.update(new WorkerAdaptor(LoginVerificationConfig.class) {
            @Override
            public void run() {
                LoginVerificationConfig.getInstance().setSliderVerification(true);
            }
        });
        // No slider is required before any failure. After two wrong passwords it is, and the right
        // password alone is then refused with its own code.
        assertFalse(json("GET", "/login/slider?username=admin", null, null).get("data").asBoolean());
        login("admin", "wrong");
        login("admin", "wrong");
        assertTrue(json("GET", "/login/slider?username=admin", null, null).get("data").asBoolean());
        assertEquals("21300017", login("admin", "Admin456").get("errorCode").asText());

        JsonNode info = json("GET", "/login/slider/info", null, null).get("data");
        String token = info.get("token").asText();
        // The expected x is read from the server's state store under the token, so the test can
        // answer without analysing the images.
        int x = (Integer) StateHubManager.applyForService("sliderVerification").get(token);
        // the pictures the page draws: the background with the gap cut out at (x, y), and the piece
        BufferedImage background = image(info.get("background")), piece = image(info.get("piece"));
        assertEquals(280, background.getWidth());
        assertEquals(40, piece.getWidth());
        // The sample is taken one pixel inside the cut-out on each axis and must differ from the
        // piece's matching pixel.
        assertNotEquals(piece.getRGB(1, 1), background.getRGB(x + 1, info.get("y").asInt() + 1));
        // a verification is checked once: a miss uses it up
        assertFalse(json("POST", "/login/slider/verification", "{\"token\":\"" + token + "\",\"x\":" + (x + 20) + "}", null).get("data").asBoolean());
        assertFalse(json("POST", "/login/slider/verification", "{\"token\":\"" + token + "\",\"x\":" + x + "}", null).get("data").asBoolean());

        // A fresh token brings a fresh x. An answer 3 pixels off is accepted, while the earlier
        // answer 20 pixels off was not.
        token = json("GET", "/login/slider/info", null, null).get("data").get("token").asText();
        x = (Integer) StateHubManager.applyForService("sliderVerification").get(token);
        assertTrue(json("POST", "/login/slider/verification", "{\"token\":\"" + token + "\",\"x\":" + (x + 3) + "}", null).get("data").asBoolean());
        // The verified token goes into the sign-in as sliderToken; after a successful sign-in the
        // slider is no longer required.
        assertTrue(json("POST", "/login", "{\"username\":\"admin\",\"password\":\"Admin456\",\"validity\":-1,\"sliderToken\":\"" + token + "\"}",
                null).get("data").has("accessToken"));
        assertFalse(json("GET", "/login/slider?username=admin", null, null).get("data").asBoolean());
    }

    @Test
    @Order(10)
    void crossDomainLoginAndLogout() throws Exception {
        // The cross-domain endpoints answer in JSONP form: the callback name followed by the JSON
        // in parentheses.
        String fail = body(request("GET", "/login/cross/domain?fine_username=admin&fine_password=wrong&validity=-1&callback=cb", null, null));
        assertTrue(fail.startsWith("cb(") && fail.contains("\"status\":\"fail\"") && fail.contains("\"errorCode\":\"21300007\""));
        // Without a callback parameter, the wrapper is named callback.
        String ok = body(request("GET", "/login/cross/domain?fine_username=admin&fine_password=Admin456&validity=-1", null, null));
        assertTrue(ok.startsWith("callback(") && ok.contains("\"status\":\"success\""));
        // Strips "callback(" and the closing parenthesis before parsing; the token sits at the top
        // level, not under data.
        JsonNode result = MAPPER.readTree(ok.substring("callback(".length(), ok.length() - 1));
        String token = result.get("accessToken").asText();
        assertTrue(json("GET", "/login/info", null, token).has("data"));

        // Sign-out takes the token from the header and answers a fixed JSONP success body; the
        // token then stops working.
        assertEquals("cb({\"status\":\"success\"})", body(request("GET", "/logout/cross/domain?callback=cb", null, token)));
        assertEquals("21300005", json("GET", "/login/info", null, token).get("errorCode").asText());
    }

    @Test
    @Order(11)
    void uploadedImagesByAttachmentId() throws Exception {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The file sits under attach/logo-1, the same attachment id the URLs below use.
        File file = new File(workspace, "attach/logo-1/logo.png");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), image);

        HttpURLConnection connection = request("GET", "/login/image/logo-1", null, null);
        // The content type is image/png, and the body, read byte by byte, must match the written
        // bytes exactly.
        assertEquals("image/png", connection.getContentType());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
        }
        assertArrayEquals(image, out.toByteArray());
        // An id with no attachment folder answers 404.
        assertEquals(404, request("GET", "/login/image/none", null, null).getResponseCode());
        // The base64 route returns the same bytes Base64-encoded, in data.base64Data.
        assertEquals(Base64.getEncoder().encodeToString(image),
                json("GET", "/login/image/base64/logo-1", null, null).get("data").get("base64Data").asText());
    }

    @Test
    @Order(12)
    void singleSignInFollowsItsMode() throws Exception {
        // Single sign-in has been on since the start, so the second sign-in invalidates the first
        // token.
        String earlier = login("admin", "Admin456").get("data").get("accessToken").asText();
        String later = login("admin", "Admin456").get("data").get("accessToken").asText();
        assertEquals("21300005", json("GET", "/login/info", null, earlier).get("errorCode").asText());
        // FORMER_FIRST refuses a new sign-in while one is active and keeps the earlier token
        // working; NONE allows both.
        setSingleLoginMode(SingleLoginMode.FORMER_FIRST);
        assertEquals("21300045", login("admin", "Admin456").get("errorCode").asText());
        assertFalse(json("GET", "/login/info", null, later).has("errorCode"));
        setSingleLoginMode(SingleLoginMode.NONE);
        assertTrue(login("admin", "Admin456").get("data").has("accessToken"));
        assertFalse(json("GET", "/login/info", null, later).has("errorCode"));
    }

    /**
     * Reads the login config bean, sets the mode's integer form and writes the bean back; the mode
     * stays as set.
     */
    private static void setSingleLoginMode(SingleLoginMode mode) throws Exception {
        LoginConfigBean bean = ConfigService.getInstance().getLoginConfig();
        bean.setSingleLoginMode(mode.toInteger());
        ConfigService.getInstance().setLoginConfig(bean);
    }

    private static BufferedImage image(JsonNode base64) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64.asText())));
    }

    /**
     * Writes the lock settings in one configuration transaction; the error limit is set to 2
     * whether locking is turned on or off.
     */
    private static void setLock(final boolean lock) {
        Configurations.update(new WorkerAdaptor(LoginLockConfig.class) {
            @Override
            public void run() {
                LoginLockConfig.getInstance().setLock(lock);
                LoginLockConfig.getInstance().setLockAdmin(lock);
                LoginLockConfig.getInstance().setPasswordErrorTimes(2);
            }
        });
    }

    /**
     * Sets both whether the password must be changed regularly and the cycle length in one
     * transaction.
     */
    private static void setPasswordCycle(final boolean regularly, final int cycle) {
        Configurations.update(new WorkerAdaptor(PasswordStrategyConfig.class) {
            @Override
            public void run() {
                PasswordStrategyConfig.getInstance().setPasswordUpdateRegularly(regularly);
                PasswordStrategyConfig.getInstance().setUpdateCycle(cycle);
            }
        });
    }

    /**
     * Builds the JSON by concatenation, so the username and password must not contain quotes or
     * backslashes.
     */
    private static JsonNode login(String username, String password) throws Exception {
        return json("POST", "/login", "{\"username\":\"" + username + "\",\"password\":\"" + password + "\",\"validity\":-1}", null);
    }

    /**
     * Parses the body whatever the status, because body switches to the error stream from 400 on.
     */
    private static JsonNode json(String method, String path, String body, String token) throws Exception {
        HttpURLConnection connection = request(method, path, body, token);
        return MAPPER.readTree(body(connection));
    }

    /**
     * A browser's request for a page, with the cookie if given.
     */
    private static HttpURLConnection page(String path, String cookie) throws Exception {
        // No method and no X-Requested-With header are set, so this is a plain GET like a browser
        // navigation.
        HttpURLConnection connection = open(path);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        return connection;
    }

    private static HttpURLConnection open(String path) throws Exception {
        URL url = new URL("http://localhost:" + launcher.getPort() + "/webroot/decision" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so the tests can read the 302 status and the Location header
        // themselves.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    /**
     * An AJAX request of the front end, with the token in the header if given.
     */
    private static HttpURLConnection request(String method, String path, String body, String token) throws Exception {
        HttpURLConnection connection = open(path);
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // Writing the body happens here; the response is read later, when the caller asks for
            // the status or body.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String body(HttpURLConnection connection) throws Exception {
        // getInputStream throws for error statuses, so the error stream is used from 400 on.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until end of stream, 4096 bytes at a time, and decodes the whole body as UTF-8 at
        // the end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
