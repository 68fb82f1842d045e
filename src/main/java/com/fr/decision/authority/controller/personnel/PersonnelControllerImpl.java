/*
 * Implements PersonnelController on a ControllerSession: the getters return the four
 * sub-controllers as given, while department-role and link operations go to the session's DAOs. A
 * link is a UserRoleMiddleEntity row holding a generated UUID id, a userId, a roleId and a
 * RoleType of DEP or CUSTOM. The connect methods check that both ids exist before adding a row,
 * and the disconnect methods find a matching row and remove it. Query results are mapped from
 * entities to data objects through EntityConvertUtil, and findDepRoleByUser, addDepRole and
 * removeDepRole forward to AbstractController.
 */
package com.fr.decision.authority.controller.personnel;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.AbstractController;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.data.personnel.UserRoleMiddle;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

public class PersonnelControllerImpl extends AbstractController implements PersonnelController {

    private UserController userController;

    private DepartmentController departmentController;

    private PostController postController;

    private CustomRoleController customRoleController;

    /**
     * Package-private, so instances are created within this package, as PersonnelActionManager
     * does.
     */
    PersonnelControllerImpl(ControllerSession session,
                            UserController userController,
                            DepartmentController departmentController,
                            PostController postController,
                            CustomRoleController customRoleController) {

        super(session);

        this.userController = userController;
        this.departmentController = departmentController;
        this.postController = postController;
        this.customRoleController = customRoleController;
    }

    @Override
    public UserController getUserController() {
        return userController;
    }

    @Override
    public DepartmentController getDepartmentController() {
        return departmentController;
    }

    @Override
    public PostController getPostController() {
        return postController;
    }

    @Override
    public CustomRoleController getCustomRoleController() {
        return customRoleController;
    }

    @Override
    public List<DepRole> findDepRole() throws Exception {
        // 加载所有部门角色项, 但跳过代表根节点的部门角色
        List<DepRole> resultList = CollectionUtil.map(
                getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(
                        RestrictionFactory.neq("id", "decision-dep-role-root")
                ))
                ,
                new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
                    @Override
                    public DepRole convert(DepRoleEntity item) throws Exception {
                        // Per-row conversion from the stored entity to the DepRole data object
                        // handed to callers.
                        return EntityConvertUtil.toDepRole(item);
                    }
                });

        // The count is taken after mapping, so it excludes the root; for example, 12 stored rows
        // including the root log 11.
        FineLoggerFactory.getLogger().debug("Found {} department roles", resultList.size());

        return resultList;
    }

    @Override
    public List<DepRole> findDepRoleByUser(String userId) throws Exception {
        // Only forwards to AbstractController's version so that it is reachable through the
        // PersonnelController interface.
        return super.findDepRoleByUser(userId);
    }

    @Override
    public void addDepRole(DepRole depRole) throws Exception {
        super.addDepRole(depRole);
    }

    @Override
    public void removeDepRole(String depRoleId) throws Exception {
        super.removeDepRole(depRoleId);
    }

    @Override
    public List<UserRoleMiddle> findUserRoleMiddle(int skip, int count) throws Exception {
        // Only skip and count are set, with no restriction or ordering, so rows come back in
        // whatever order the DAO gives; skip=200 with count=100 asks for the third page of 100.
        List<UserRoleMiddle> resultList = CollectionUtil.map(getSession().getUserRoleMiddleDAO()
                        .find(QueryFactory.create()
                                .skip(skip).count(count)),
                new CollectionUtil.MapIteratee<UserRoleMiddleEntity, UserRoleMiddle>() {
                    @Override
                    public UserRoleMiddle convert(UserRoleMiddleEntity item) throws Exception {
                        return EntityConvertUtil.toUserRoleMiddle(item);
                    }
                });

        FineLoggerFactory.getLogger().debug("Found {} user-role middle items", resultList.size());

        return resultList;
    }

    @Override
    public void connectUserDepRole(String userId, String depRoleId) throws Exception {
        // Null ids are rejected before any DAO lookup is made.
        if (userId == null || depRoleId == null) {
            throw new IllegalArgumentException("userId or depRoleId could not be null");
        }

        // Both ends must already exist, so a new link never points at a missing user or department
        // role.
        if (getSession().getUserDAO().getById(userId) == null) {
            throw new IllegalArgumentException("Could not find user with userId");
        }

        if (getSession().getDepRoleDAO().getById(depRoleId) == null) {
            throw new IllegalArgumentException("Could not find depRole with depRoleId");
        }

        // A fresh UUID is used on each call and no existing link is checked, so connecting the
        // same pair twice adds two rows.
        UserRoleMiddleEntity userRoleMiddleEntity = new UserRoleMiddleEntity()
                .id(UUIDUtil.generate())
                .userId(userId)
                .roleId(depRoleId)
                .roleType(RoleType.DEP);

        getSession().getUserRoleMiddleDAO().add(userRoleMiddleEntity);

        FineLoggerFactory.getLogger().info("Added dep type user-role middle item(id={}, userId={}, roleId={})",
                userRoleMiddleEntity.getId(), userId, depRoleId);
    }

    @Override
    public void disconnectUserDepRole(String userId, String depRoleId) throws Exception {
        if (userId == null || depRoleId == null) {
            throw new IllegalArgumentException("userId or depRoleId could not be null");
        }

        // All three restrictions must match; requiring roleType DEP keeps a custom-role link with
        // the same roleId from being picked up.
        List<UserRoleMiddleEntity> userRoleMiddleEntityList = getSession().getUserRoleMiddleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                        .addRestriction(RestrictionFactory.eq("roleId", depRoleId))
                        .addRestriction(RestrictionFactory.eq("userId", userId))
        );



        // A missing link is logged at info level rather than thrown, so disconnecting a pair twice
        // does not fail.
        if (userRoleMiddleEntityList.size() == 0) {
            FineLoggerFactory.getLogger().info("Remove dep type user-role middle item failed: " +
                    "could not find item with (userId={}, depRoleId={})", userId, depRoleId);

        } else {
            // Only the first match is removed, so if the pair was connected twice, one row remains
            // after this call.
            getSession().getUserRoleMiddleDAO().remove(userRoleMiddleEntityList.get(0).getId());

            FineLoggerFactory.getLogger().info("Removed dep type user-role middle item with (userId={}, depRoleId={})",
                    userId, depRoleId);

        }

    }

    @Override
    public void connectUserCustomRole(String userId, String customRoleId) throws Exception {
        if (userId == null || customRoleId == null) {
            throw new IllegalArgumentException("userId or customRoleId could not be null");
        }

        // Same existence checks as connectUserDepRole, except that the role is looked up through
        // the custom role DAO.
        if (getSession().getUserDAO().getById(userId) == null) {
            throw new IllegalArgumentException("Could not find user with userId");
        }

        if (getSession().getCustomRoleDAO().getById(customRoleId) == null) {
            throw new IllegalArgumentException("Could not find customRole with customRoleId");
        }

        // RoleType.CUSTOM is what separates these rows from DEP links written through the same
        // DAO.
        UserRoleMiddleEntity userRoleMiddleEntity = new UserRoleMiddleEntity()
                .id(UUIDUtil.generate())
                .userId(userId)
                .roleId(customRoleId)
                .roleType(RoleType.CUSTOM);

        getSession().getUserRoleMiddleDAO().add(userRoleMiddleEntity);

        FineLoggerFactory.getLogger().info("Added custom type user-role middle item(id={}, userId={}, roleId={})",
                userRoleMiddleEntity.getId(), userId, customRoleId);
    }

    @Override
    public void disconnectUserCustomRole(String userId, String customRoleId) throws Exception {
        if (userId == null || customRoleId == null) {
            throw new IllegalArgumentException("userId or customRoleId could not be null");
        }

        // Same three-way match as disconnectUserDepRole, with roleType CUSTOM.
        List<UserRoleMiddleEntity> userRoleMiddleEntityList = getSession().getUserRoleMiddleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                        .addRestriction(RestrictionFactory.eq("roleId", customRoleId))
                        .addRestriction(RestrictionFactory.eq("userId", userId))
        );

        if (userRoleMiddleEntityList.size() == 0) {
            FineLoggerFactory.getLogger().info("Remove custom type user-role middle item failed: " +
                    "could not find item with (userId={}, customRoleId={})", userId, customRoleId);

        } else {
            // As in the department-role case, only the first matching row is removed.
            getSession().getUserRoleMiddleDAO().remove(userRoleMiddleEntityList.get(0).getId());

            FineLoggerFactory.getLogger().info("Removed custom type user-role middle item with (userId={}, customRoleId={})",
                    userId, customRoleId);

        }

    }

}
