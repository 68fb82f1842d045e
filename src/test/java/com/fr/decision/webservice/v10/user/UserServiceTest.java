/*
 * Starts the program once in a temporary workspace, adds an admin, and exercises users,
 * departments, posts, custom roles, grade authorities, authority reuse, preference and authority
 * config through the services. All tests share that running program and the admin's id, which is
 * passed as the operator to most service calls, so each test works on users, roles and departments
 * with names of its own. The last test also writes an HSQLDB file database inside the workspace,
 * registers it as a connection and server dataset, and turns on user synchronisation from it. It
 * then restarts the program on the same workspace to check that the sync job is still scheduled.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.base.TableData;
import com.fr.data.impl.ConnectionFactory;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.controller.ConnectionAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.bean.authority.AuthorityConfigBean;
import com.fr.decision.webservice.bean.authority.PreferenceConfigBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.authority.ReuseBean;
import com.fr.decision.webservice.bean.authority.ReuseSourceBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.bean.user.PasswordChangeBean;
import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.bean.user.UserDataSetBean;
import com.fr.decision.webservice.exception.general.CommonUserUnsupportedException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.exception.general.FunctionNotSupportException;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.exception.user.UserAlreadyExistException;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.file.ConnectionConfig;
import com.fr.file.TableDataConfig;
import com.fr.scheduler.QuartzContext;
import com.fr.stable.query.QueryFactory;
import com.fr.startup.Launcher;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Users, departments, posts, roles and authorities through the services of the started program, and users
 * synchronised from a server dataset on another HSQLDB database.
 */
class UserServiceTest {

    /**
     * Replaced by the restart in the synchronisation test, so stop() stops whichever instance is
     * running last.
     */
    private static Launcher launcher;
    /**
     * Kept so the HSQLDB database and the restarted program use the same directory as the first
     * start.
     */
    private static Path workspace;
    private static String url;
    /**
     * Id of the admin, looked up after addAdminUser and passed as the operator to the services.
     */
    private static String adminId;

    @BeforeAll
    static void start() throws Exception {
        workspace = Files.createTempDirectory("users-test");
        launcher = Launcher.start(0, workspace.toString());
        UserBean admin = new UserBean();
        admin.setUsername("admin");
        admin.setPassword("Admin123!");
        UserService.getInstance().addAdminUser(admin);
        // The id is read back by name because addAdminUser's result is not used.
        adminId = UserService.getInstance().getUserByUserName("admin").getId();
        // Backslashes become forward slashes so the JDBC URL has the same form on Windows paths as
        // elsewhere.
        url = "jdbc:hsqldb:file:" + workspace.resolve("outside/hr").toString().replace('\\', '/');
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    /**
     * Adds a user with a fixed password, created by the admin, and returns the new user's id;
     * adding a name that already exists throws UserAlreadyExistException.
     */
    private static String addUser(String name) throws Exception {
        UserBean bean = new UserBean();
        bean.setUsername(name);
        bean.setPassword("Secret123!");
        return UserService.getInstance().addUser(adminId, bean);
    }

    @Test
    void superUserAddsSearchesEditsAndRemovesUsers() throws Exception {
        String aliceId = addUser("alice");
        assertThrows(UserAlreadyExistException.class, () -> addUser("alice"));

        // Page 1 of 10 with keyword "ali"; no other name used in this class contains "ali", so the
        // total is 1.
        Map<String, Object> found = UserService.getInstance().getUsers(adminId, 1, 10, "ali");
        assertEquals(1L, ((Number) found.get("total")).longValue());

        // The bean carries aliceId, so editUser changes the existing user instead of adding one.
        UserBean edit = new UserBean("alice@localhost", true, "123", "Alice A", "alice", aliceId);
        edit.setPassword("Changed123!");
        UserService.getInstance().editUser(adminId, edit);
        assertEquals("Alice A", UserService.getInstance().getUserByUserId(aliceId).getRealName());
        PasswordChangeBean change = new PasswordChangeBean();
        change.setUsername("alice");
        // The old password must be the one set by the edit above, not the one addUser gave.
        change.setOldPassword("Changed123!");
        change.setNewPassword("Again123!");
        assertTrue(UserService.getInstance().changePasswordByOldPwd(change));

        UserService.getInstance().deleteUser(adminId, aliceId);
        // After deletion a lookup by name returns null rather than throwing.
        assertNull(UserService.getInstance().getUserByUserName("alice"));
    }

    @Test
    void commonUserIsRefusedWhatOnlyTheSuperUserMayDo() throws Exception {
        String bobId = addUser("bob");
        String carolId = addUser("carol");
        // Users added through addUser are common users, not admins.
        assertFalse(UserService.getInstance().isAdmin(bobId));
        UserBean edit = new UserBean(null, true, null, "Carol", "carol", carolId);
        // A common user may not edit another user.
        assertThrows(NoPrivilegeException.class, () -> UserService.getInstance().editUser(bobId, edit));
        UserBean superUser = new UserBean();
        superUser.setUsername("mallory");
        superUser.setPassword("Secret123!");
        // Mallory would get every super-user custom role, which a common user may not hand out.
        superUser.setRoleIds(UserService.getInstance().getSuperUserCustomRoleIds().toArray(new String[0]));
        assertThrows(NoPrivilegeException.class, () -> UserService.getInstance().addUser(bobId, superUser));
        // The refused add leaves no user behind.
        assertNull(UserService.getInstance().getUserByUserName("mallory"));
        // The custom role controller chosen for a common user refuses to list roles with
        // CommonUserUnsupportedException.
        assertThrows(CommonUserUnsupportedException.class,
                () -> ControllerFactory.getInstance().getCustomRoleController(bobId).getAllCustomRoles(bobId, ""));
    }

    @Test
    void departmentsPostsAndTheirUsers() throws Exception {
        // "decision-dep-root" is passed as the parent id, so Sales is a top-level department; the
        // full path below starts at Sales.
        DepartmentPostBean sales = DepartmentService.getInstance().addDepartment("decision-dep-root", "Sales");
        DepartmentPostBean north = DepartmentService.getInstance().addDepartment(sales.getId(), "North");
        // A second child with the same name under the same parent is refused.
        assertThrows(DuplicatedNameException.class, () -> DepartmentService.getInstance().addDepartment(sales.getId(), "North"));
        DepartmentService.getInstance().editDepartment(north.getId(), "Nord");
        // After the rename the full path joins names from the top with "/", giving "Sales/Nord".
        assertEquals("Sales/Nord", DepartmentService.getInstance().getDepartmentFullPath(north.getId()));
        assertEquals(1, DepartmentService.getInstance().getDepartmentsUnderParentDepartment(adminId, sales.getId()).size());

        String clerk = PositionService.getInstance().addPosition("Clerk", "desk work");
        // The post is attached to North first, so dave can then be placed in that department and
        // post together.
        AuthorityContext.getInstance().getPostController().addPostToDepartment(clerk, north.getId());
        String daveId = addUser("dave");
        UserService.getInstance().addUserToDepartmentPost(adminId, daveId, north.getId(), clerk);
        // The first entry of dave's department posts maps "departments" to the department's full
        // path and "jobTitle" to the post name.
        Map<String, String> depPost = UserService.getInstance().getDepAndPostInfo(UserService.getInstance().getUserByUserId(daveId))
                .getDepartmentPosts().get(0);
        assertEquals("Sales/Nord", depPost.get("departments"));
        assertEquals("Clerk", depPost.get("jobTitle"));

        DepartmentService.getInstance().deleteDepartment(north.getId());
        // Deleting North leaves Sales with no child departments.
        assertTrue(DepartmentService.getInstance().getDepartmentsUnderParentDepartment(adminId, sales.getId()).isEmpty());
    }

    @Test
    void rolesAndAuthoritiesOfACarrier() throws Exception {
        // The role text is "Auditors"; RoleBean's first argument is not what the duplicate check
        // looks at, as the next call shows.
        CustomRoleService.getInstance().addCustomRole(adminId, new RoleBean("audit", null, "Auditors", 0));
        // Same text with a different first argument is still a duplicate.
        assertThrows(DuplicatedNameException.class,
                () -> CustomRoleService.getInstance().addCustomRole(adminId, new RoleBean("", null, "Auditors", 0)));
        // Searches the first page with keyword "Audit" and takes the first item's id; the cast is
        // unchecked.
        String roleId = ((List<RoleBean>) CustomRoleService.getInstance().getCustomRoleList(adminId, 1, 10, "Audit").get("items")).get(0).getId();

        // a common user manages only the roles he was given the grade authority on
        String erinId = addUser("erin");
        // Before any grade authority erin sees no roles at all.
        assertTrue(((List<?>) CustomRoleService.getInstance().getCustomRoleList(erinId, 1, 10, "").get("items")).isEmpty());
        PrivilegeBean privilege = new PrivilegeBean();
        privilege.setId(roleId);
        // The same detail values giveGradeAuthority uses for a grade authority on a role.
        privilege.setValues(new PrivilegeDetailBean[]{new PrivilegeDetailBean(2, 2)});
        // Erin is the carrier, "personnel" the module, and the role the entity the authority is
        // on.
        AuthorityService.getInstance().updateAuthorityEntityByCarrier(adminId, "user", erinId, privilege, "personnel");
        assertEquals(1, ((List<?>) CustomRoleService.getInstance().getCustomRoleList(erinId, 1, 10, "").get("items")).size());
        // Looks the authority up from the role's side: its "user" carriers hold just erin.
        Map<String, Object> carriers = AuthorityService.getInstance().getAuthorityCarrierByEntity(
                new PrivilegeOperator("user", erinId, roleId, "personnel"));
        assertEquals(1, ((List<?>) carriers.get("user")).size());

        CustomRoleService.getInstance().editCustomRole(roleId, new RoleBean("audit", roleId, "Auditing", 0));
        // getText returns the new text after the edit.
        assertEquals("Auditing", CustomRoleService.getInstance().getCustomRole(roleId).getText());
        CustomRoleService.getInstance().deleteCustomRole(roleId);
        // After deletion the controller finds no role by that id.
        assertNull(AuthorityContext.getInstance().getCustomRoleController().getById(roleId));
    }

    /**
     * Adds a role named name and returns the id of the first hit of a name search, so the name
     * must pick out the new role in the first page of 10.
     */
    private static String addRole(String name) throws Exception {
        CustomRoleService.getInstance().addCustomRole(adminId, new RoleBean("", null, name, 0));
        return ((List<RoleBean>) CustomRoleService.getInstance().getCustomRoleList(adminId, 1, 10, name).get("items")).get(0).getId();
    }

    /**
     * Gives the user grade authority on the role in the "personnel" module, acting as the admin.
     */
    private static void giveGradeAuthority(String userId, String roleId) throws Exception {
        PrivilegeBean privilege = new PrivilegeBean();
        privilege.setId(roleId);
        privilege.setValues(new PrivilegeDetailBean[]{new PrivilegeDetailBean(2, 2)});
        AuthorityService.getInstance().updateAuthorityEntityByCarrier(adminId, "user", userId, privilege, "personnel");
    }

    @Test
    void reusedAuthoritiesReplaceTheTargetsOnesOfTheModule() throws Exception {
        String opsId = addRole("Ops");
        String miscId = addRole("Misc");
        String ginaId = addUser("gina");
        String hankId = addUser("hank");
        giveGradeAuthority(ginaId, opsId);
        giveGradeAuthority(hankId, miscId);
        // Hank also gets view authority on the server datasets in the connection module, which
        // reuse of "personnel" must leave alone.
        AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class)
                .setUserAuthorityValue(hankId, AuthorityValue.ACCEPT, "server-data-set", ViewAuthorityType.TYPE);
        assertEquals(1, connectionPrivileges(hankId).size());

        ReuseBean reuse = new ReuseBean();
        reuse.setReuseModule(Collections.singletonList("personnel"));
        reuse.setReuseSource(new ReuseSourceBean("user", Collections.singletonList(ginaId)));
        reuse.setEffectiveTarget(new ReuseSourceBean("user", Collections.singletonList(hankId)));
        // Reuses gina's "personnel" authorities for hank: hank's own authorities in that module
        // are replaced, not merged.
        AuthorityService.getInstance().setAuthorityReuse(adminId, reuse);

        // Hank now manages Ops, gina's role, and no longer Misc.
        List<RoleBean> managed = (List<RoleBean>) CustomRoleService.getInstance().getCustomRoleList(hankId, 1, 10, "").get("items");
        assertEquals(1, managed.size());
        assertEquals("Ops", managed.get(0).getText());
        // the authorities of the other modules stay
        assertEquals(1, connectionPrivileges(hankId).size());
        // gina has no connection authority, so hank keeps none
        reuse.setReuseModule(Collections.singletonList("connection"));
        // The same reuse for the "connection" module copies gina's empty set and clears hank's.
        AuthorityService.getInstance().setAuthorityReuse(adminId, reuse);
        assertTrue(connectionPrivileges(hankId).isEmpty());
    }

    /**
     * Reads the list stored under "connection" in the external authority map of a user carrier.
     */
    private static List<?> connectionPrivileges(String userId) throws Exception {
        return (List<?>) AuthorityService.getInstance().getExternalAuthorityEntityByCarrier("user", userId, "connection").get("connection");
    }

    @Test
    void aPageOfGradeAuthoritiesTakesCustomAndDepartmentRolesTogether() throws Exception {
        String ivyId = addUser("ivy");
        giveGradeAuthority(ivyId, addRole("Inspectors"));
        DepartmentPostBean quarry = DepartmentService.getInstance().addDepartment("decision-dep-root", "Quarry");
        // A department role comes from getDepRole with a null post, so ivy holds one custom-role
        // and one department-role authority.
        giveGradeAuthority(ivyId, AuthorityContext.getInstance().getDepartmentController().getDepRole(quarry.getId(), null).getId());

        ExternalPrivilegeType personnel = RoleTypePrivilegeProcessFactory.getExternalType("personnel");
        BaseAuthority[] all = personnel.findByUser(ivyId, AuthorityQueryType.HAS_ANY, QueryFactory.create());
        // With no paging, HAS_ANY finds both authorities.
        assertEquals(2, all.length);
        for (int skip = 0; skip < 2; skip++) {
            // One-item pages at skip 0 and skip 1 must return all[0] and all[1], so paging walks
            // both role kinds as one ordered list.
            BaseAuthority[] page = personnel.findByUser(ivyId, AuthorityQueryType.HAS_ANY, QueryFactory.create().skip(skip).count(1));
            assertEquals(1, page.length);
            assertEquals(all[skip].getId(), page[0].getId());
        }
    }

    @Test
    void preferenceAndAuthorityConfig() throws Exception {
        PreferenceConfigBean preference = new PreferenceConfigBean();
        preference.setAuthVisibleConfig(3L);
        AuthorityService.getInstance().setPreferenceConfig(adminId, 1, preference);
        preference.setAuthVisibleConfig(5L);
        // Setting a preference again for the same user and the same second argument replaces the
        // first value.
        AuthorityService.getInstance().setPreferenceConfig(adminId, 1, preference);
        List<PreferenceConfigBean> preferences = AuthorityService.getInstance().getPreferenceConfig(UserService.getInstance().getUserByUserId(adminId));
        // One entry remains, holding the later value 5.
        assertEquals(1, preferences.size());
        assertEquals(5L, preferences.get(0).getAuthVisibleConfig());

        // without a licence for multi-level authority the grade authority can't be turned on
        AuthorityConfigBean config = new AuthorityConfigBean();
        config.setGradeAuth(true);
        // setAuthorityConfig throws before changing anything when grade authority is asked for.
        assertThrows(FunctionNotSupportException.class, () -> AuthorityService.getInstance().setAuthorityConfig(config));
        config.setGradeAuth(false);
        config.setEditReportAuth(true);
        AuthorityService.getInstance().setAuthorityConfig(config);
        assertTrue(AuthorityService.getInstance().getAuthorityConfig().isEditReportAuth());
        // Grade authority stays off because the refused call changed nothing and the second call
        // set it false.
        assertFalse(AuthorityService.getInstance().getAuthorityConfig().isGradeAuth());
    }

    @Test
    void usersAreSynchronisedFromADataSetAndUpdatedByTheNextSync() throws Exception {
        // Creates the STAFF table in the HSQLDB file database with two users; the column order
        // fixes the indexes given to the sync bean below.
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE STAFF (USERNAME VARCHAR(20), REALNAME VARCHAR(20), PASSWORD VARCHAR(40),"
                    + " DEPARTMENT VARCHAR(20), POST VARCHAR(20), ROLE VARCHAR(20))");
            s.execute("INSERT INTO STAFF VALUES ('sync1', 'Sam', 'pw1', 'Plant', 'Worker', 'Shift')");
            s.execute("INSERT INTO STAFF VALUES ('sync2', 'Sue', 'pw2', 'Plant', 'Worker', 'Shift')");
        }
        // Registers connection "hr" and server dataset "staff" in one configuration transaction;
        // the assertion stops the test if it was not applied.
        assertTrue(Configurations.update(new WorkerAdaptor(ConnectionConfig.class, TableDataConfig.class) {
            @Override
            public void run() {
                ConnectionConfig.getInstance().addConnection("hr",
                        ConnectionFactory.createDatabase("org.hsqldb.jdbc.JDBCDriver", url, "SA", "", new DBCPConnectionPoolAttr()));
                TableDataConfig.getInstance().addTableData("staff", new TableData("hr", "SELECT * FROM STAFF"));
            }
        }));
        UserDataSetBean bean = new UserDataSetBean();
        bean.setTurnOn(true);
        bean.setRate(3600);
        bean.setDataSetName("staff");
        // Column indexes count from 0 in the order of the CREATE TABLE: USERNAME is 0 and ROLE is
        // 5.
        bean.setUsernameColumn(0);
        bean.setRealNameColumn(1);
        bean.setPasswordColumn(2);
        bean.setDepartmentColumn(3);
        bean.setPostColumn(4);
        bean.setRoleColumn(5);
        // Saves the sync config with "admin" as the operator's name; turning it on schedules the
        // sync job.
        SyncService.getInstance().setSyncConfig("admin", bean);
        // the schedule's first run starts at once
        long deadline = System.currentTimeMillis() + 20000;
        // Waits at most 20 seconds, polling every 100 ms, until sync2 exists and no job is
        // running, so the scheduled run has finished before the table is changed and synchronised
        // by hand.
        while ((UserService.getInstance().getUserByUserName("sync2") == null
                || !QuartzContext.getInstance().getScheduler().getCurrentlyExecutingJobs().isEmpty())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        User sam = UserService.getInstance().getUserByUserName("sync1");
        assertEquals("Sam", sam.getRealName());
        // The ROLE column becomes a custom role of the user.
        assertEquals("Shift", UserService.getInstance().getCustomRoleInfo(sam).getCustomRoleNames().get(0));
        // The DEPARTMENT column becomes the user's department, with "Plant" as its full path.
        assertEquals("Plant", UserService.getInstance().getDepAndPostInfo(sam).getDepartmentPosts().get(0).get("departments"));

        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("UPDATE STAFF SET REALNAME = 'Samuel' WHERE USERNAME = 'sync1'");
            s.execute("DELETE FROM STAFF WHERE USERNAME = 'sync2'");
            s.execute("INSERT INTO STAFF VALUES ('sync3', 'Tom', 'pw3', 'Plant', 'Worker', 'Shift')");
        }
        // Runs a sync at once instead of waiting for the schedule.
        SyncService.getInstance().synchronize();
        assertEquals("Samuel", UserService.getInstance().getUserByUserName("sync1").getRealName());
        // A user removed from the dataset is kept but disabled: the lookup still returns sync2.
        assertFalse(UserService.getInstance().getUserByUserName("sync2").isEnable());
        assertTrue(UserService.getInstance().getUserByUserName("sync3").isEnable());
        // with the sync on, the user lists hold the platform's own users and the enabled synchronised ones
        List<CustomRole> roles = AuthorityContext.getInstance().getCustomRoleController().find(QueryFactory.create());
        assertTrue(roles.stream().anyMatch(r -> "Shift".equals(r.getName())));
        // Disabled sync2 still exists but is left out of the user list, so the search total is 0.
        assertEquals(0L, ((Number) UserService.getInstance().getUsers(adminId, 1, 10, "sync2").get("total")).longValue());

        // the schedule is kept in FineDB: after a restart the sync job is still there
        launcher.stop();
        // Restarts on the same workspace and keeps the new instance in the field so stop() ends
        // it.
        launcher = Launcher.start(0, workspace.toString());
        // The sync job is found under name "syncUser" in group "syncGroup".
        assertTrue(QuartzContext.getInstance().getScheduler().checkExists(new JobKey("syncUser", "syncGroup")));
    }
}
