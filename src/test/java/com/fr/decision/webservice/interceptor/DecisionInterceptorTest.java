/*
 * Starts the program once in a temporary directory, adds an admin and logs it in, then calls
 * DecisionInterceptor.preHandle directly with hand-made handler methods and proxied servlet
 * requests and responses. Each nested resource class, or its handle method, carries at most one
 * annotation, so each test checks one rule: token checking, resources needing no login, licensed
 * functions, module view authority and template authentication. The request proxy reads headers
 * from its own map and parameters from the shared static map. The response proxy writes into a
 * StringWriter the test can inspect, and all tests share the running program, its users and its
 * configuration.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.TemplateAuth;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.template.TemplateProductType;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.exception.general.FunctionNotSupportException;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.impl.template.DefaultTempAuthValidator;
import com.fr.decision.webservice.impl.template.TemplateAuthValidator;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.license.function.VT4FR;
import com.fr.startup.Launcher;
import com.fr.third.springframework.web.method.HandlerMethod;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The login rules of the decision interceptor, on the started program.
 */
class DecisionInterceptorTest {

    /**
     * Started once in start() and stopped in stop(), so every test runs against the same program.
     */
    private static Launcher launcher;
    /**
     * Access token of the admin, issued once in start() and sent as a Bearer header by the tests
     * that need a logged-in caller.
     */
    private static String token;
    /**
     * Read by every request proxy on each getParameter call, so a value put here after a request
     * is built is still seen by that request; a test that fills it must clear it afterwards.
     */
    private static final Map<String, String> parameters = new HashMap<String, String>();

    @BeforeAll
    static void start() throws Exception {
        launcher = Launcher.start(0, Files.createTempDirectory("interceptor-test").toString());
        UserBean admin = new UserBean();
        admin.setUsername("admin");
        admin.setPassword("Admin123");
        // The admin has to exist before login below can issue the token.
        UserService.getInstance().addAdminUser(admin);
        token = login("admin", "Admin123");
    }

    private static String login(String username, String password) throws Exception {
        LoginRequestInfoBean login = new LoginRequestInfoBean();
        login.setUsername(username);
        login.setPassword(password);
        // Logs in with a request that has no Authorization header and a response writing into a
        // throwaway buffer; only the access token of the result is kept.
        return LoginService.getInstance().login(request(null), response(new StringWriter()), login).getAccessToken();
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    void withoutAValidTokenACheckedResourceIsRefused() throws Exception {
        // A missing header and a Bearer value that is not a token must both make preHandle return
        // false and write a JSON body holding the expected error code.
        for (String authorization : new String[]{null, "Bearer not-a-token"}) {
            StringWriter out = new StringWriter();
            assertFalse(new DecisionInterceptor().preHandle(request(authorization), response(out), handler(new CheckedResource())));
            assertTrue(out.toString().contains("\"errorCode\":\"21300005\""));
        }
        // The same handler passes with the admin's token, so the refusals above come from the
        // token and not from the resource.
        assertTrue(new DecisionInterceptor().preHandle(request("Bearer " + token), response(new StringWriter()), handler(new CheckedResource())));
    }

    @Test
    void aResourceNotRequiringLoginPassesWithoutToken() throws Exception {
        // OpenResource is marked with LoginStatusChecker(required = false), so no Authorization
        // header is needed.
        assertTrue(new DecisionInterceptor().preHandle(request(null), response(new StringWriter()), handler(new OpenResource())));
    }

    @Test
    void aFunctionTheLicenceDoesNotGrantIsRefused() {
        // A function the licence does not grant makes preHandle throw rather than return false, so
        // the test expects the exception.
        assertThrows(FunctionNotSupportException.class, () ->
                new DecisionInterceptor().preHandle(request("Bearer " + token), response(new StringWriter()), handler(new LicensedResource())));
    }

    @Test
    void aManagementModuleNeedsItsViewAuthority() throws Exception {
        UserBean bob = new UserBean();
        bob.setUsername("bob");
        bob.setPassword("Bob12345");
        // Bob is added by the admin as a common user, with no authority on any module yet.
        String bobId = UserService.getInstance().addUser(UserService.getInstance().getCurrentUserId("admin"), bob);
        String bobToken = login("bob", "Bob12345");
        // UserModule's VisitRefer names "decision-management-user", and bob has no view authority
        // on it yet, so preHandle throws.
        assertThrows(NoPrivilegeException.class, () ->
                new DecisionInterceptor().preHandle(request("Bearer " + bobToken), response(new StringWriter()), handler(new UserModule())));
        // Grants bob ACCEPT view authority on the same module name the annotation uses; the token
        // issued before the grant still passes afterwards.
        AuthorityContext.getInstance().getAuthorityController()
                .setUserAuthorityValue(bobId, AuthorityValue.ACCEPT, "decision-management-user", ViewAuthorityType.TYPE);
        assertTrue(new DecisionInterceptor().preHandle(request("Bearer " + bobToken), response(new StringWriter()), handler(new UserModule())));
    }

    @Test
    void aMalformedHyperlinkTokenLeavesTheTemplateToItsOwnAuthentication() throws Exception {
        // the validator of the report product, that the host registers
        // (a template that needs no authentication of its own)
        TemplateAuthValidator.registerTemplateAuthValidator(new DefaultTempAuthValidator() {
            @Override
            public int getTypeValue() {
                return TemplateProductType.FINE_REPORT.toInteger();
            }

            @Override
            public String getTemplateId(HttpServletRequest request, HandlerMethod handlerMethod) {
                return "sales.cpt";
            }
        });
        // Turns template authentication on inside a configuration transaction; asserting the
        // result stops the test if the update was not applied.
        assertTrue(Configurations.update(new WorkerAdaptor(TemplateAuthConfig.class) {
            @Override
            public void run() {
                TemplateAuthConfig.getInstance().setTempAuthOpen(true);
            }
        }));
        HttpServletRequest request = request(null);
        // Put after the request is built; the proxy reads the shared map at call time, so
        // getParameter("fine_hyperlink") returns "not-a-token".
        parameters.put("fine_hyperlink", "not-a-token");
        try {
            // With no Authorization header and a malformed hyperlink token, preHandle still
            // returns true.
            assertTrue(new DecisionInterceptor().preHandle(request, response(new StringWriter()), handler(new TemplateResource())));
        } finally {
            // Cleared in finally so the parameter never reaches the requests of other tests, even
            // when the assertion fails.
            parameters.clear();
        }
    }

    /**
     * The TemplateAuth annotation sits on the method, not on the class as in the other resources.
     */
    static class TemplateResource {
        @TemplateAuth
        public void handle() {
        }
    }

    /**
     * Carries no annotation, so the interceptor's default rules apply: the first test shows they
     * require a valid token.
     */
    static class CheckedResource {
        public void handle() {
        }
    }

    @LoginStatusChecker(required = false)
    static class OpenResource {
        public void handle() {
        }
    }

    @FunctionSupport(function = VT4FR.MultiPrivilege)
    static class LicensedResource {
        public void handle() {
        }
    }

    @VisitRefer(refer = "decision-management-user")
    static class UserModule {
        public void handle() {
        }
    }

    /**
     * Every resource class declares a public no-argument handle method; getMethod would throw
     * NoSuchMethodException for a class without one.
     */
    private static HandlerMethod handler(Object bean) throws Exception {
        return new HandlerMethod(bean, bean.getClass().getMethod("handle"));
    }

    /**
     * An AJAX request from this machine, with the Authorization header if given.
     */
    private static HttpServletRequest request(String authorization) {
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Requested-With", "XMLHttpRequest");
        // A null authorization is stored as a null value, so getHeader("Authorization") returns
        // null just as for a missing header.
        headers.put("Authorization", authorization);
        // Any method not listed returns null; for a method with a primitive return type that null
        // cannot be unboxed and the proxy call throws NullPointerException.
        return (HttpServletRequest) Proxy.newProxyInstance(DecisionInterceptorTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getHeader":
                            return headers.get(args[0]);
                        case "getParameter":
                            // Parameters come from the shared static map, not from a per-request
                            // map.
                            return parameters.get(args[0]);
                        case "getRemoteAddr":
                            return "127.0.0.1";
                        case "getContextPath":
                            return "/webroot";
                        case "getRequestURI":
                            return "/webroot/decision/test";
                        default:
                            return null;
                    }
                });
    }

    private static HttpServletResponse response(final StringWriter out) {
        // A one-element array lets the lambda keep state: getContentType returns whatever
        // setContentType stored last, or null before any call.
        final String[] contentType = new String[1];
        return (HttpServletResponse) Proxy.newProxyInstance(DecisionInterceptorTest.class.getClassLoader(),
                new Class[]{HttpServletResponse.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getWriter":
                            // Each call wraps the same StringWriter in a new PrintWriter; a
                            // PrintWriter over a Writer adds no buffer, so printed text reaches
                            // out without a flush.
                            return new PrintWriter(out);
                        case "setContentType":
                            contentType[0] = (String) args[0];
                            return null;
                        case "getContentType":
                            return contentType[0];
                        default:
                            return null;
                    }
                });
    }
}
