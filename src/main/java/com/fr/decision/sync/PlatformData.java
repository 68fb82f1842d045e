/*
 * Loads a snapshot of the platform's personnel data (users, departments, posts, custom roles,
 * department-post roles and user-role links) into in-memory maps and caches for synchronisation.
 * init must run before the getters are used; until then both caches are null and the maps are
 * empty. Users and user-role links are read in pages of LIMIT_COUNT rows, while departments,
 * posts, roles and dep-roles each come from a single query. Most entity types are kept twice,
 * keyed by name or composite key and by id, so lookups work in both directions.
 */
package com.fr.decision.sync;

import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.data.personnel.UserRoleMiddle;
import com.fr.decision.sync.cache.CacheFactory;
import com.fr.stable.query.QueryFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformData {

    /**
     * Page size for both paged loops: with 250,000 users the loop reads at skips 0, 100,000 and
     * 200,000 and stops after the 50,000-row third page.
     */
    private static final int LIMIT_COUNT = 100000;

    /**
     * Keyed by the department's name joined with all its ancestors' names, not by its own name
     * alone.
     */
    private Map<String, Department> platformDepartment = new HashMap<String, Department>();

    private Map<String, Department> platformIdDepartment = new HashMap<String, Department>();

    private Map<String, Post> platformPost = new HashMap<String, Post>();

    private Map<String, Post> platformIdPost = new HashMap<String, Post>();

    private Map<String, CustomRole> platformCustomrole = new HashMap<String, CustomRole>();

    private Map<String, CustomRole> platformIdCustomrole = new HashMap<String, CustomRole>();

    /**
     * Maps a department, post and creation type key to its dep-role id; platformDepRoleID holds
     * the reverse mapping.
     */
    private Map<DepartAndPost, String> platformDepRole = new HashMap<DepartAndPost, String>();

    private Map<String, DepartAndPost> platformDepRoleID = new HashMap<String, DepartAndPost>();

    private OneToOneCache<String, User> platformUser = null;


    /**
     * For each user id, the roles linked to that user, filled from the UserRoleMiddle pages.
     */
    private OneToManyCache<String, Role> platformUserRole = null;

    void init(PersonnelController personnelController) throws Exception {
        //为了节约内存，分批入库
        int i = 0;
        int size = 0;
        while (true) {
            List<User> allUsers = personnelController.getUserController().find(QueryFactory.create().skip(i * LIMIT_COUNT).count(LIMIT_COUNT));
            if (allUsers == null) {
                break;
            }
            int listSize = allUsers.size();
            // The user cache is created from the first page only, using that page's row count as
            // its size argument; the i == 0 check keeps later pages from replacing the cache and
            // dropping users already put.
            if (listSize <= LIMIT_COUNT && i == 0) {
                platformUser = CacheFactory.getUserCache(listSize);
            }
            for (User user : allUsers) {
                platformUser.put(user.getUserName(), user);

            }
            size += listSize;
            // A short page marks the end; a full page may be followed by more rows, so the loop
            // asks again, and an exactly full last page costs one more query that returns fewer
            // rows or null.
            if (allUsers.size() < LIMIT_COUNT) {
                break;
            } else {
                i++;
            }
        }
        // Reached when the first user query returned null, so size is 0 here; the cache is still
        // created so getPlatformUser does not return null.
        if (platformUser == null) {
            platformUser = CacheFactory.getUserCache(size);

        }
        // The user-role cache is sized by the total number of users counted above.
        platformUserRole = CacheFactory.getPlatformUserRoleCache(size);
        List<Department> allDepartment = personnelController.getDepartmentController().find(null);
        if (allDepartment != null) {
            // Every department must be in platformIdDepartment before any full name is built,
            // because getFullName looks each parent up there and throws on a missing one.
            for (Department department : allDepartment) {
                platformIdDepartment.put(department.getId(), department);
            }
            for (Department department : allDepartment) {
                platformDepartment.put(getFullName(department.getName(), department.getParentId(),
                       platformIdDepartment), department);
            }
        }
        List<Post> allPost = personnelController.getPostController().find(null);

        if (allPost != null) {
            for (Post post : allPost) {
                // A later post with the same name replaces the earlier one in platformPost, while
                // platformIdPost keeps both.
                platformPost.put(post.getName(), post);
                platformIdPost.put(post.getId(), post);
            }
        }
        List<CustomRole> allRole = personnelController.getCustomRoleController().find(null);
        if (allRole != null) {
            for (CustomRole customRole : allRole) {

                platformCustomrole.put(customRole.getName(), customRole);
                platformIdCustomrole.put(customRole.getId(), customRole);

            }
        }
        List<DepRole> allDepRole = personnelController.findDepRole();
        if (allDepRole != null) {
            for (DepRole depRole : allDepRole) {
                DepartAndPost departAndPost = new DepartAndPost(depRole.getDepartmentId(),depRole.getPostId(),depRole.getCreationType());
                platformDepRole.put(departAndPost, depRole.getId());
                platformDepRoleID.put(depRole.getId(), departAndPost);
            }
        }

        // Resets the page counter for the user-role pass, which pages through findUserRoleMiddle
        // by offset and count.
        i = 0;

        while (true) {
            List<UserRoleMiddle> userRoleList
                    = personnelController.findUserRoleMiddle(i * LIMIT_COUNT, LIMIT_COUNT);

            if (userRoleList == null) {
                break;
            }
            for (UserRoleMiddle userRole : userRoleList) {
                // The role type is kept as its integer code alongside the role id.
                Role role = new Role(userRole.getRoleId(), userRole.getRoleType().toInteger());
                platformUserRole.put(userRole.getUserId(), role);
            }
            if (userRoleList.size() < LIMIT_COUNT) {
                break;
            } else {
                i++;
            }
        }
    }

    /**
     * Appends each ancestor's name after the department's own, nearest parent first and with no
     * separator, so "Sales" under "East" under root "HQ" gives "SalesEastHQ". The loop stops at a
     * null parent id and throws a RuntimeException when a parent id is not in the map.
     */
    private String getFullName(String currentDepartName, String currentDepartPid,
                               Map<String, Department> allDepartment) {
        StringBuilder fullName = new StringBuilder();
        fullName.append(currentDepartName);
        while (currentDepartPid != null) {
            Department parent = allDepartment.get(currentDepartPid);
            if (parent == null) {
                throw new RuntimeException("cannot find department,id is" + currentDepartPid);
            } else {
                fullName.append(parent.getName());
                currentDepartPid = parent.getParentId();
            }
        }
        return fullName.toString();
    }

    Map<String, Department> getPlatformDepartment() {
        return platformDepartment;
    }

    Map<String, Department> getPlatformIdDepartment() {
        return platformIdDepartment;
    }

    Map<String, Post> getPlatformPost() {
        return platformPost;
    }

    Map<String, CustomRole> getPlatformCustomrole() {
        return platformCustomrole;
    }

    Map<String, CustomRole> getPlatformIdCustomrole() {
        return platformIdCustomrole;
    }

    Map<String, Post> getPlatformIdPost() {
        return platformIdPost;
    }

    Map<String, DepartAndPost> getPlatformDepRoleID() {
        return platformDepRoleID;
    }

    Map<DepartAndPost, String> getPlatformDepRole() {
        return platformDepRole;
    }

    OneToOneCache<String, User> getPlatformUser() {
        return platformUser;
    }

    OneToManyCache<String, Role> getPlatformUserRole() {
        return platformUserRole;
    }

}
