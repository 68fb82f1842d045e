/*
 * Declares what a PersonnelWork callback receives: getters for the user, department, post and
 * custom role controllers, plus operations on department roles and on the link records that tie
 * users to department roles or custom roles.
 */
package com.fr.decision.authority.controller.personnel;

import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.data.personnel.UserRoleMiddle;

import java.util.List;

public interface PersonnelController {

    UserController getUserController();

    DepartmentController getDepartmentController();

    PostController getPostController();

    CustomRoleController getCustomRoleController();

    List<DepRole> findDepRole() throws Exception;

    List<DepRole> findDepRoleByUser(String userId) throws Exception;

    void addDepRole(DepRole depRole) throws Exception;

    void removeDepRole(String depRoleId) throws Exception;

    /**
     * skip and count select a window of link records; for example, skip 0 with count 100 asks for
     * the first hundred.
     */
    List<UserRoleMiddle> findUserRoleMiddle(int skip, int count) throws Exception;

    /**
     * @param userId 用户的Id
     * @param depRoleId 部门角色的Id
     */
    void connectUserDepRole(String userId, String depRoleId) throws Exception;

    /**
     * Reverse of connectUserDepRole, taking the same two ids.
     */
    void disconnectUserDepRole(String userId, String depRoleId) throws Exception;

    void connectUserCustomRole(String userId, String customRoleId) throws Exception;

    void disconnectUserCustomRole(String userId, String customRoleId) throws Exception;

}
