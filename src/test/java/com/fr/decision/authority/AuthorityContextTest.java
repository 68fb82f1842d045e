/*
 * Exercises the authority controllers reached through the AuthorityContext singleton: users,
 * departments, posts, custom roles, and both the default and grade authority controllers. One
 * launcher is started once for the class on a shared temp workspace, so every test writes into the
 * same store. Each test therefore uses its own user names, since a repeated name is refused. The
 * tests build small trees of departments, posts, roles and authority entries. They then check
 * lookups, cascading removal, and how grants spread to children and members or are overridden.
 */
package com.fr.decision.authority;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.EditAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.DefaultAuthorityController;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.startup.Launcher;
import com.fr.stable.db.data.DataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class AuthorityContextTest {

    /**
     * Static so JUnit makes one directory for the whole class, matching the single launcher
     * started in start().
     */
    @TempDir
    static Path workspace;

    private static Launcher launcher;

    @BeforeAll
    public static void start() throws Exception {
        launcher = Launcher.start(0, workspace.toString());
    }

    @AfterAll
    public static void stop() throws Exception {
        launcher.stop();
    }

    /**
     * Fetched from the context on each call rather than cached, so it always comes from the
     * running launcher.
     */
    private static UserController users() {
        return AuthorityContext.getInstance().getUserController();
    }

    /**
     * Builds an enabled user with real name "Real <name>" and password "pw"; the tests read
     * getId() from the returned object after add, so add must give it its id.
     */
    private static User addUser(String name) throws Exception {
        User user = new User().userName(name).realName("Real " + name).password("pw").enable(true);
        users().add(user);
        return user;
    }

    /**
     * Keeps the records' order, so the toString comparisons below check both count and order, e.g.
     * "[<id>]" for exactly one record.
     */
    private static List<String> ids(List<? extends DataRecord> records) {
        List<String> ids = new ArrayList<String>();
        for (DataRecord record : records) {
            ids.add(record.getId());
        }
        return ids;
    }

    @Test
    public void usersAreAddedFoundPagedUpdatedAndRemoved() throws Exception {
        User first = addUser("page-a1");
        User second = addUser("page-a2");
        User other = addUser("page-b1");

        assertEquals(first.getId(), users().getIdByUsername("page-a1"));
        // "page-a" matches page-a1 and page-a2 but not page-b1; sorted by name, skip 1 and count 1
        // give page-a2 alone, while the total count of 2 ignores the paging.
        DataList<User> page = users().findWithTotalCount(QueryFactory.create()
                .addRestriction(RestrictionFactory.startWith("userName", "page-a"))
                .addSort("userName").skip(1).count(1));
        assertEquals(2, page.getTotalCount());
        assertEquals(1, page.getList().size());
        assertEquals(second.getId(), page.getList().get(0).getId());

        second.setRealName("Second");
        users().update(second);
        // The display name is the real name followed by the user name in brackets, here "Second"
        // and "page-a2".
        assertEquals("Second(page-a2)", users().getById(second.getId()).getDisplayName());

        users().remove(other.getId());
        assertNull(users().getById(other.getId()));
        // After page-b1 is removed, "page-" matches only page-a1 and page-a2, so the total drops
        // to 2.
        assertEquals(2, users().findWithTotalCount(QueryFactory.create()
                .addRestriction(RestrictionFactory.startWith("userName", "page-"))).getTotalCount());
    }

    @Test
    public void aUserNameIsTakenOnce() throws Exception {
        addUser("twice");
        // The count after the failed second add shows no partial record was left behind.
        assertThrows(Exception.class, () -> addUser("twice"));
        assertEquals(1, users().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("userName", "twice"))).size());
    }

    @Test
    public void usersAreFoundThroughTheirDepartmentPost() throws Exception {
        DepartmentController departments = AuthorityContext.getInstance().getDepartmentController();
        PostController posts = AuthorityContext.getInstance().getPostController();
        Department parent = new Department().name("Sales").enable(true);
        departments.add(parent);
        Department child = new Department().name("Sales North").parentId(parent.getId()).enable(true);
        departments.add(child);
        Post post = new Post().name("Clerk").enable(true);
        // A post is added under a department, and the user is then tied to that department and
        // post together.
        posts.add(post, child.getId());
        User user = addUser("clerk");
        users().addUserToDepartmentAndPost(user.getId(), child.getId(), post.getId());

        // findChildren returns the direct child only, so the list must be exactly the one child
        // department.
        assertEquals(ids(departments.findChildren(parent.getId(), QueryFactory.create())).toString(), "[" + child.getId() + "]");
        // Checked with contains, as other posts may also be listed for the department.
        assertTrue(ids(posts.findByDepartment(child.getId(), QueryFactory.create())).contains(post.getId()));
        assertEquals(ids(users().findByDepartmentAndPost(child.getId(), post.getId(), QueryFactory.create()).getList()).toString(),
                "[" + user.getId() + "]");
        // The user is listed under the child department they were placed in, not the parent.
        assertEquals(ids(departments.findByUser(user.getId(), QueryFactory.create())).toString(), "[" + child.getId() + "]");
    }

    @Test
    public void removingADepartmentRemovesItsSubDepartmentsAndTheirMembers() throws Exception {
        DepartmentController departments = AuthorityContext.getInstance().getDepartmentController();
        Department parent = new Department().name("Old").enable(true);
        departments.add(parent);
        Department child = new Department().name("Old child").parentId(parent.getId()).enable(true);
        departments.add(child);
        User user = addUser("old-member");
        users().addUserToDepartment(user.getId(), child.getId());

        // Removing only the parent must also remove the child department and the user's membership
        // in it.
        departments.remove(parent.getId());

        assertNull(departments.getById(child.getId()));
        assertTrue(departments.findByUser(user.getId(), QueryFactory.create()).isEmpty());
        // Users themselves stay; only the department links go.
        assertNotNull(users().getById(user.getId()));
    }

    @Test
    public void customRolesAreAddedUpdatedGivenAndRemoved() throws Exception {
        CustomRoleController roles = AuthorityContext.getInstance().getCustomRoleController();
        // A fresh start already holds this built-in role, so it can be read without being added.
        assertNotNull(roles.getById("super-user-custom-role"));
        CustomRole role = new CustomRole().name("Auditors").enable(true);
        roles.add(role);
        role.setDescription("reads the books");
        roles.update(role);
        assertEquals("reads the books", roles.getById(role.getId()).getDescription());

        User user = addUser("auditor");
        users().addUserToCustomRole(user.getId(), role.getId());
        assertEquals(ids(users().findByCustomRole(role.getId(), QueryFactory.create()).getList()).toString(), "[" + user.getId() + "]");
        assertTrue(users().isUserInCustomRole(user.getId(), role.getId()));

        roles.remove(role.getId());
        assertNull(roles.getById(role.getId()));
        // Removing the role also drops its memberships, so the former member is no longer in it.
        assertFalse(users().isUserInCustomRole(user.getId(), role.getId()));
    }

    @Test
    public void aRoleGrantOnAnEntryReachesItsChildrenAndTheRoleUsersUntilRevoked() throws Exception {
        DefaultAuthorityController authorities = AuthorityContext.getInstance().getAuthorityController();
        Authority folder = new Authority().displayName("Reports").expandType(3);
        authorities.add(folder);
        Authority report = new Authority().displayName("Sales report").parentId(folder.getId());
        authorities.add(report);
        CustomRole role = new CustomRole().name("Readers").enable(true);
        AuthorityContext.getInstance().getCustomRoleController().add(role);
        User user = addUser("reader");
        users().addUserToCustomRole(user.getId(), role.getId());

        // The view grant is set on the folder only; the check on the report below relies on it
        // reaching the child entry, and the role's member, through the role.
        authorities.setCustomAuthorityValue(role.getId(), AuthorityValue.ACCEPT, folder.getId(), ViewAuthorityType.TYPE);

        assertTrue(ids(authorities.findRawByCustomRole(role.getId(), QueryFactory.create())).contains(folder.getId()));
        assertTrue(authorities.doesUserHaveAuthority(user.getId(), report.getId(), ViewAuthorityType.TYPE));
        // A view grant gives no edit right, so the same user is refused edit on the same entry.
        assertFalse(authorities.doesUserHaveAuthority(user.getId(), report.getId(), EditAuthorityType.TYPE));

        authorities.clearCustomAuthorityValue(role.getId(), folder.getId(), ViewAuthorityType.TYPE);
        // Clearing the folder's grant takes the inherited view right away from the child again.
        assertFalse(authorities.doesUserHaveAuthority(user.getId(), report.getId(), ViewAuthorityType.TYPE));
    }

    @Test
    public void aDepartmentGrantReachesThePostsOfSubDepartmentsUnlessTheUserIsRefused() throws Exception {
        DefaultAuthorityController authorities = AuthorityContext.getInstance().getAuthorityController();
        Authority entry = new Authority().displayName("Budget");
        authorities.add(entry);
        DepartmentController departments = AuthorityContext.getInstance().getDepartmentController();
        Department parent = new Department().name("Finance").enable(true);
        departments.add(parent);
        Department child = new Department().name("Finance East").parentId(parent.getId()).enable(true);
        departments.add(child);
        Post post = new Post().name("Accountant").enable(true);
        AuthorityContext.getInstance().getPostController().add(post, child.getId());
        User user = addUser("accountant");
        users().addUserToDepartmentAndPost(user.getId(), child.getId(), post.getId());

        // The grant is on the parent department, while the user sits in a post of the child
        // department, so passing shows it spreads down through sub-departments to their posts.
        authorities.setDepAuthorityValue(parent.getId(), "", AuthorityValue.ACCEPT, entry.getId(), ViewAuthorityType.TYPE);
        assertTrue(authorities.doesUserHaveAuthority(user.getId(), entry.getId(), ViewAuthorityType.TYPE));

        // A user-level REJECT on the same entry and type outweighs the ACCEPT the user gets from
        // the department.
        authorities.setUserAuthorityValue(user.getId(), AuthorityValue.REJECT, entry.getId(), ViewAuthorityType.TYPE);
        assertFalse(authorities.doesUserHaveAuthority(user.getId(), entry.getId(), ViewAuthorityType.TYPE));
    }

    @Test
    public void aGradeAuthorityLetsAUserManageARole() throws Exception {
        GradeAuthorityController grades = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class);
        CustomRole role = new CustomRole().name("Interns").enable(true);
        AuthorityContext.getInstance().getCustomRoleController().add(role);
        User manager = addUser("intern-manager");

        // The grade controller takes the role's id where the default controller takes an entry id,
        // so this lets the user authorize that role.
        grades.setUserAuthorityValue(manager.getId(), AuthorityValue.ACCEPT, role.getId(), AuthorizeAuthorityType.TYPE);

        List<GradeAuthority> managed = grades.findByUser(manager.getId(), AuthorityQueryType.HAS_ANY, AuthorizeAuthorityType.TYPE,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        // The matching grade records carry the role's id, so the one custom role given above is
        // the only result.
        assertEquals(ids(managed).toString(), "[" + role.getId() + "]");
    }
}
