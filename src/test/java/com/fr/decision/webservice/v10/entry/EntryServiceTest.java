/*
 * Checks the directory service of a started platform: directories, links, file entries, moves,
 * favourites, home pages, what a common user may see and open, and which management modules are
 * listed. Before all tests, the platform is started in a temporary workspace and an admin account
 * is set up and signed in over HTTP to get a token. A common user, bob, is then added by the
 * admin, and all tests share this platform and these users. Most jobs call EntryService directly.
 * Where a method needs a signed-in request or a response, small proxies implement those
 * interfaces, and the http helper sends real requests to the started server. Each test deletes the
 * entries it adds, so leftovers do not change the counts checked in other tests, whatever order
 * the tests run in.
 */
package com.fr.decision.webservice.v10.entry;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.entry.DecisionMgrModuleBean;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.EntryMoveBean;
import com.fr.decision.webservice.bean.entry.EntryUpdateBean;
import com.fr.decision.webservice.bean.entry.FileBean;
import com.fr.decision.webservice.bean.entry.HomePageBean;
import com.fr.decision.webservice.bean.entry.LinkBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.exception.entry.EntryNotRemovableException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.v10.module.ManagerModuleService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.startup.Launcher;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.web.controller.decision.api.entry.EntryResource;
import com.fr.web.controller.decision.api.entry.FavoriteResource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The directory (directories, links, file entries, favourites, home pages, management modules) through the
 * started program: the entry resources are behind the licence check, so over HTTP they answer with its refusal,
 * and the jobs behind it are run through {@link EntryService} and the resource methods with a signed-in request.
 */
class EntryServiceTest {

    /**
     * One mapper reads both the HTTP replies and the bodies written by accessEntry.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * The id of the directory root under which the tests add their top-level entries.
     */
    private static final String ROOT = "decision-directory-root";
    /**
     * The beans take the device type as an int, so the all-devices value is converted once here;
     * Authority objects take the DeviceType itself.
     */
    private static final int ALL_DEVICES = new DeviceType().supportAll().toInteger();

    private static Launcher launcher;
    private static String adminId;
    /**
     * Signs both the HTTP requests and the request proxies as the admin.
     */
    private static String adminToken;
    private static String bobId;

    @BeforeAll
    static void start() throws Exception {
        launcher = Launcher.start(0, Files.createTempDirectory("entry-test").toString());
        // This call has to come before the login below, which signs in with the same name and
        // password; its reply is not read.
        http("POST", "/login/admin", "{\"username\":\"admin\",\"password\":\"Admin123\"}", null);
        // The token is read from data.accessToken of the login reply.
        adminToken = http("POST", "/login", "{\"username\":\"admin\",\"password\":\"Admin123\",\"validity\":-1}", null)
                .get("data").get("accessToken").asText();
        // The admin's id is resolved from the user name and used as the acting user throughout.
        adminId = UserService.getInstance().getCurrentUserId("admin");
        UserBean bob = new UserBean();
        bob.setUsername("bob");
        bob.setPassword("Secret123!");
        // addUser returns the new user's id, which is kept for the authority grants in later
        // tests.
        bobId = UserService.getInstance().addUser(adminId, bob);
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    void entryResourcesAnswerWithTheLicenceRefusalOverHttp() throws Exception {
        // Each resource, whatever its path or HTTP method, answers with the same error code in the
        // reply body.
        assertEquals("21300010", http("GET", "/v10/entry/roots", null, adminToken).get("errorCode").asText());
        assertEquals("21300010", http("POST", "/v10/" + ROOT + "/directory", "{\"text\":\"Refused\"}", adminToken).get("errorCode").asText());
        assertEquals("21300010", http("GET", "/v10/favorite/entry/list", null, adminToken).get("errorCode").asText());
        // The refused POST left nothing behind: no directory named "Refused" can be found.
        assertTrue(EntryService.getInstance().searchDirectoryEntryTree(adminId, "Refused").isEmpty());
    }

    @Test
    void directoriesAreAddedEditedAndDeletedWithTheirEntries() throws Exception {
        // Each addDirectory returns the stored bean, whose id becomes the parent for the next add.
        DirectoryBean reports = EntryService.getInstance().addDirectory(ROOT, directory("Reports"));
        DirectoryBean sales = EntryService.getInstance().addDirectory(reports.getId(), directory("Sales"));
        EntryService.getInstance().addLink(sales.getId(), link("Board", "http://localhost/board"));
        // A second directory named "Reports" under the same root is refused.
        assertThrows(DuplicatedNameException.class, () -> EntryService.getInstance().addDirectory(ROOT, directory("Reports")));

        EntryService.getInstance().editDirectory(sales.getId(), directory("Revenue"));
        assertEquals("Revenue", EntryService.getInstance().getEntryById(adminId, sales.getId()).getText());
        // The full path is built from display names from below the root down to the entry, so the
        // new name "Revenue" shows.
        assertEquals("Reports/Revenue", EntryService.getInstance().getEntryFullPath(authority(sales.getId())));
        // the found directory comes with the path up to the root
        assertEquals("[Dec-Entry_Management, Reports, Revenue]", sorted(EntryService.getInstance().searchDirectoryEntryTree(adminId, "Revenue")));

        // the directory goes with its sub directory and the link in it
        assertEquals(3, EntryService.getInstance().deleteEntry(reports.getId()));
        // deleteEntry counted 3 (Reports, Revenue and the Board link), and the child directory's
        // record is gone too, not only the one deleted by id.
        assertNull(authority(sales.getId()));
    }

    @Test
    void linksRefuseCharactersThatCouldLeaveTheirAddress() throws Exception {
        // A plain http address is accepted and gives the id used by the edits below.
        LinkBean link = EntryService.getInstance().addLink(ROOT, link("Wiki", "http://localhost/wiki"));
        // A quote and angle brackets in the address are refused when a link is added.
        assertThrows(SpecialCharProhibitException.class,
                () -> EntryService.getInstance().addLink(ROOT, link("Bad", "http://localhost/\"><script>")));
        // A javascript: address is refused on edit as well, not only on add.
        assertThrows(SpecialCharProhibitException.class,
                () -> EntryService.getInstance().editLink(link.getId(), link("Wiki", "javascript:alert('x')")));

        EntryService.getInstance().editLink(link.getId(), link("Wiki2", "http://localhost/wiki2"));
        // The edited address is stored as the authority's path.
        assertEquals("http://localhost/wiki2", authority(link.getId()).getPath());
        // A single link counts as one deleted entry.
        assertEquals(1, EntryService.getInstance().deleteEntry(link.getId()));
    }

    @Test
    void fileEntriesAreRenamedGivenIconsAndDeleted() throws Exception {
        // The file entry is added straight through the authority controller, with its path set to
        // the file name; the service then edits it like any other entry.
        Authority file = new Authority().parentId(ROOT).displayName("Sales.cpt").path("Sales.cpt")
                .deviceType(new DeviceType().supportAll()).expandType(6);
        AuthorityContext.getInstance().getAuthorityController().add(file);
        FileBean bean = new FileBean();
        bean.setText("Sales report");
        // editFileEntry takes the new display name from the bean's text.
        EntryService.getInstance().editFileEntry(file.getId(), bean);
        EntryService.getInstance().editEntryIcon(file.getId(), "chart");
        // The PC and mobile icons are separate fields, and each edit sets only its own.
        EntryService.getInstance().editMobileEntryIcon(file.getId(), "chart-mobile");

        Authority edited = authority(file.getId());
        assertEquals("Sales report", edited.getDisplayName());
        assertEquals("chart", edited.getIcon());
        assertEquals("chart-mobile", edited.getMobileIcon());
        assertEquals(1, EntryService.getInstance().deleteEntry(file.getId()));
        assertNull(authority(file.getId()));
    }

    @Test
    void theTreeIsReadSearchedMovedAndDeleted() throws Exception {
        DirectoryBean a = EntryService.getInstance().addDirectory(ROOT, directory("TreeA"));
        DirectoryBean b = EntryService.getInstance().addDirectory(ROOT, directory("TreeB"));
        LinkBean one = EntryService.getInstance().addLink(a.getId(), link("TreeLink1", "http://localhost/1"));
        LinkBean two = EntryService.getInstance().addLink(a.getId(), link("TreeLink2", "http://localhost/2"));
        // A request signed in as the admin, for the resource and list calls that read the user
        // from the request.
        HttpServletRequest req = request(adminToken);

        assertEquals(2, EntryService.getInstance().getRoots(adminId).size());
        // The resource returns TreeA's children inside a Response; data() casts its payload to the
        // list of entries, here the two links.
        assertEquals(2, data(new EntryResource().getEntryTreeNodes(req, null, "v10", a.getId())).size());
        // getEntries filters by the integer value of the view authority type.
        assertEquals(2, EntryService.getInstance().getEntries(adminId, a.getId(), ViewAuthorityType.TYPE.toInteger()).size());
        assertTrue(texts(EntryService.getInstance().getAllEntries(adminId)).contains("TreeLink2"));
        // The tree search returns each hit together with the directories above it, so TreeA and
        // the root's text are in the list.
        assertEquals("[Dec-Entry_Management, TreeA, TreeLink1, TreeLink2]", sorted(EntryService.getInstance().searchEntryTree(adminId, "TreeLink")));
        // The list search returns only the matching entries, without their parents: the two links.
        assertEquals(2, EntryService.getInstance().searchEntryList(req, "TreeLink").size());
        assertTrue(texts(EntryService.getInstance().getEntryTreeByEntryType(adminId, 5)).contains("TreeLink1"));

        // one entry moved in front of the others of the target, then the rest
        EntryService.getInstance().moveEntry(move(b.getId(), null, two.getId()));
        // With no previous id, TreeLink2 is moved into TreeB, which was empty before.
        assertEquals(b.getId(), authority(two.getId()).getParentId());
        // TreeLink1 is placed after TreeLink2, the given previous entry, so ordering by sortIndex
        // gives TreeLink2 and then TreeLink1.
        EntryService.getInstance().moveEntries(move(b.getId(), two.getId(), one.getId()));
        List<Authority> children = AuthorityContext.getInstance().getAuthorityController()
                .findChildren(b.getId(), com.fr.stable.query.QueryFactory.create().addSort("sortIndex"));
        assertEquals("TreeLink2", children.get(0).getDisplayName());
        assertEquals("TreeLink1", children.get(1).getDisplayName());

        EntryUpdateBean remove = new EntryUpdateBean();
        remove.setRemoveEntryIds(new String[]{a.getId(), b.getId()});
        // Both links now sit in TreeB, and the count of 4 covers TreeA, TreeB and the two links.
        assertEquals(4, EntryService.getInstance().deleteEntries(remove));
    }

    @Test
    void anEntryIsNotMovedIntoItselfOrAmongTheHomePages() throws Exception {
        DirectoryBean parent = EntryService.getInstance().addDirectory(ROOT, directory("MoveParent"));
        DirectoryBean child = EntryService.getInstance().addDirectory(parent.getId(), directory("MoveChild"));
        // Moving a directory into its own child is refused.
        assertThrows(EntryNotRemovableException.class,
                () -> EntryService.getInstance().moveEntry(move(child.getId(), null, parent.getId())));
        // Moving an entry into the home page root is refused as well.
        assertThrows(EntryNotRemovableException.class,
                () -> EntryService.getInstance().moveEntry(move("decision-homepage-root", null, child.getId())));
        // The refused moves left the child under its parent.
        assertEquals(parent.getId(), authority(child.getId()).getParentId());
        // Deleting the parent takes the child with it.
        EntryService.getInstance().deleteEntry(parent.getId());
    }

    @Test
    void favouritesOfTheSignedInUser() throws Exception {
        LinkBean link = EntryService.getInstance().addLink(ROOT, link("Favourite", "http://localhost/fav"));
        HttpServletRequest req = request(adminToken);
        // The resource reads the user from the request; null is passed as the response.
        new FavoriteResource().addFavoriteEntry(req, null, "v10", link.getId());
        // Adding the same entry again through the service still leaves one favourite, as the count
        // below shows.
        EntryService.getInstance().addFavoriteEntry(adminId, link.getId());
        assertEquals(1, EntryService.getInstance().getAllFavoriteEntries(req).size());

        // Removing it through the resource empties the list read with the same request.
        new FavoriteResource().removeFavoriteEntry(req, null, "v10", link.getId());
        assertTrue(EntryService.getInstance().getAllFavoriteEntries(req).isEmpty());
        EntryService.getInstance().deleteEntry(link.getId());
    }

    @Test
    void homePagesAndTheUsersHomePageAddress() throws Exception {
        HomePageBean home = EntryService.getInstance().addHomePage(adminId, homePage("Start", "http://localhost/start"));
        // A second home page named "Start" is refused, whatever its address.
        assertThrows(DuplicatedNameException.class, () -> EntryService.getInstance().addHomePage(adminId, homePage("Start", "x")));
        EntryService.getInstance().editHomePage(home.getId(), homePage("Start page", "http://localhost/start2"));

        // getHomePages filters by text, so "Start" matches the renamed "Start page".
        assertEquals("Start page", EntryService.getInstance().getHomePages(adminId, "Start").get(0).getText());
        // With an empty filter and the view type, the one home page is listed.
        assertEquals(1, EntryService.getInstance().getHomePages(adminId, "", ViewAuthorityType.TYPE.toInteger()).size());
        // The address map keeps the PC address under "pcURL", and it reflects the edit.
        Map<String, Object> url = EntryService.getInstance().getHomePageUrl(adminId);
        assertEquals("http://localhost/start2", url.get("pcURL"));

        EntryService.getInstance().deleteEntry(home.getId());
        // Once the home page is deleted, the admin has no home page address left.
        assertTrue(EntryService.getInstance().getHomePageUrl(adminId).isEmpty());
    }

    @Test
    void aCommonUserSeesAndOpensOnlyWhatTheyMayView() throws Exception {
        LinkBean open = EntryService.getInstance().addLink(ROOT, link("Open", "http://localhost/open"));
        LinkBean secret = EntryService.getInstance().addLink(ROOT, link("Secret", "http://localhost/secret"));
        // bob gets view authority on "Open" only.
        AuthorityContext.getInstance().getAuthorityController()
                .setUserAuthorityValue(bobId, AuthorityValue.ACCEPT, open.getId(), ViewAuthorityType.TYPE);

        // the viewable entry with the directories above it
        assertEquals("[Dec-Entry_Management, Open]", sorted(EntryService.getInstance().getAllEntries(bobId)));
        // Without authority the entry is not returned at all, rather than refused with an error.
        assertNull(EntryService.getInstance().getEntryById(bobId, secret.getId()));
        DirectoryBean openFolder = EntryService.getInstance().addDirectory(ROOT, directory("Open Folder"));
        DirectoryBean secretFolder = EntryService.getInstance().addDirectory(ROOT, directory("Secret Folder"));
        // bob may view only the open folder, so the search must leave the secret one out.
        AuthorityContext.getInstance().getAuthorityController()
                .setUserAuthorityValue(bobId, AuthorityValue.ACCEPT, openFolder.getId(), ViewAuthorityType.TYPE);
        assertEquals("[Dec-Entry_Management, Open Folder]", sorted(EntryService.getInstance().searchDirectoryEntryTree(bobId, "Folder")));

        // response() clears redirect and body on each call, so each check reads only the output of
        // the last call.
        StringBuilder redirect = new StringBuilder();
        StringWriter body = new StringWriter();
        // For a link bob may view, accessEntry redirects to its address.
        EntryService.getInstance().accessEntry(request(null), response(redirect, body), bobId, open.getId(), false);
        assertEquals("http://localhost/open", redirect.toString());
        // For an entry bob may not view, an error reply is written to the body as JSON.
        EntryService.getInstance().accessEntry(request(null), response(redirect, body), bobId, secret.getId(), false);
        assertEquals("21300004", MAPPER.readTree(body.toString()).get("errorCode").asText());

        EntryService.getInstance().deleteEntry(open.getId());
        EntryService.getInstance().deleteEntry(secret.getId());
        EntryService.getInstance().deleteEntry(openFolder.getId());
        EntryService.getInstance().deleteEntry(secretFolder.getId());
    }

    @Test
    void managementModulesListedByWhatTheUserMayManage() throws Exception {
        JsonNode all = http("GET", "/v10/decision/modules", null, adminToken).get("data");
        // The admin's module list, read over HTTP, includes user management.
        assertTrue(all.toString().contains("decision-management-user"));
        // the modules whose licence function is missing are left out, in authority management all without grade authority
        assertFalse(all.toString().contains("decision-management-mobile") || all.toString().contains("decision-management-directory"));
        assertEquals(0, http("GET", "/v10/decision/modules/1", null, adminToken).get("data").size());
        // bob has no management authority yet, so no module is listed for him.
        assertTrue(ManagerModuleService.getInstance().getAllDecisionMgrModules(bobId, "").isEmpty());

        // View authority on the user management module's id is enough for it to be listed for bob.
        AuthorityContext.getInstance().getAuthorityController()
                .setUserAuthorityValue(bobId, AuthorityValue.ACCEPT, "decision-management-user", ViewAuthorityType.TYPE);
        List<DecisionMgrModuleBean> modules = ManagerModuleService.getInstance().getAllDecisionMgrModules(bobId, "");
        // Exactly the granted module is listed, and no other.
        assertEquals(1, modules.size());
        assertEquals("decision-management-user", modules.get(0).getId());
    }

    /**
     * A directory bean with the given name, shown on all devices.
     */
    private static DirectoryBean directory(String name) {
        DirectoryBean bean = new DirectoryBean();
        bean.setText(name);
        bean.setDeviceType(ALL_DEVICES);
        return bean;
    }

    private static LinkBean link(String name, String path) {
        LinkBean bean = new LinkBean();
        bean.setText(name);
        bean.setPath(path);
        bean.setDeviceType(ALL_DEVICES);
        return bean;
    }

    private static HomePageBean homePage(String name, String url) {
        HomePageBean bean = new HomePageBean();
        bean.setText(name);
        bean.setHomePageType(2);
        bean.setPcHomePage(url);
        return bean;
    }

    /**
     * Builds a move of one entry into targetId, placed after prevId; null means no previous entry
     * is named.
     */
    private static EntryMoveBean move(String targetId, String prevId, String entryId) {
        EntryMoveBean bean = new EntryMoveBean();
        bean.setTargetId(targetId);
        bean.setPrevId(prevId);
        bean.setMoveEntryIds(new String[]{entryId});
        return bean;
    }

    /**
     * Reads the stored entry straight from the authority controller, to see what the service
     * wrote; after a delete it gives null.
     */
    private static Authority authority(String id) throws Exception {
        return AuthorityContext.getInstance().getAuthorityController().getById(id);
    }

    private static List<String> texts(Collection<EntryBean> beans) {
        List<String> texts = new ArrayList<String>();
        for (EntryBean bean : beans) {
            texts.add(bean.getText());
        }
        return texts;
    }

    /**
     * Sorting makes the comparison independent of the order in which the service returns the
     * entries.
     */
    private static String sorted(Collection<EntryBean> beans) {
        List<String> texts = texts(beans);
        Collections.sort(texts);
        return texts.toString();
    }

    @SuppressWarnings("unchecked")
    private static List<EntryBean> data(Response response) {
        // The cast relies on the resource putting a list of entries into the response data.
        return (List<EntryBean>) response.getData();
    }

    /**
     * A PC browser's AJAX request, signed in with the token (in header and cookie) if given.
     */
    private static HttpServletRequest request(final String token) {
        // Each call goes through the handler below, which decides the answer by method name alone.
        return (HttpServletRequest) Proxy.newProxyInstance(EntryServiceTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getHeader":
                            if ("X-Requested-With".equals(args[0])) {
                                return "XMLHttpRequest";
                            }
                            // The token goes into the Authorization header as a bearer token, and
                            // also into the fine_auth_token cookie below.
                            return "Authorization".equals(args[0]) && token != null ? "Bearer " + token : null;
                        case "getCookies":
                            return token == null ? null : new Cookie[]{new Cookie("fine_auth_token", token)};
                        default:
                            // A proxy must not return null from a method with a primitive return
                            // type, so methods returning boolean get false; every other method
                            // returns null.
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    /**
     * A response that keeps the redirect address and the written body.
     */
    private static HttpServletResponse response(final StringBuilder redirect, final StringWriter body) {
        // Clearing both buffers here lets one pair be reused for several calls.
        redirect.setLength(0);
        body.getBuffer().setLength(0);
        return (HttpServletResponse) Proxy.newProxyInstance(EntryServiceTest.class.getClassLoader(),
                new Class[]{HttpServletResponse.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "sendRedirect":
                            redirect.append(args[0]);
                            return null;
                        case "getWriter":
                            // Each getWriter call wraps the same StringWriter, so text written
                            // through any of them lands in body.
                            return new PrintWriter(body);
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    /**
     * Sends one request to the started server under /webroot/decision on its port and parses the
     * reply as JSON.
     */
    private static JsonNode http(String method, String path, String body, String token) throws Exception {
        URL url = new URL("http://localhost:" + launcher.getPort() + "/webroot/decision" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Replies with a status of 400 or above come through the error stream, so error codes in
        // their body can still be read.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return MAPPER.readTree(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }
}
