/*
 * Copies personnel data from an imported table (SyncData) into the platform through a
 * PersonnelController, compared against a snapshot of the platform's current state (PlatformData).
 * execute checks both inputs, initialises the platform snapshot first and then the sync data, and
 * then runs tableDataSync. That method first adds, updates or re-enables departments, posts,
 * department roles, custom roles and users, in that order, so that the entities a user is linked
 * to are handled before the users. It then disables or removes platform entries missing from the
 * sync data, mostly only those whose creation type marks them as created by sync. Names of users
 * whose password changed are collected for the caller, and the cached collections are closed
 * whether or not the run fails.
 */
package com.fr.decision.sync;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.personnel.PersonnelWork;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.sync.cache.Entry;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.event.EventDispatcher;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.message.ErrorMessage;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Track;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.DataRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Instances get their inputs only through the static buildWorker methods, and the fields hold
 * state for a single run.
 */
@EnableMetrics
public class TableDataSyncAction implements PersonnelWork {

    // syncData is assigned via TableDataSyncAction.buildWorker
    private SyncData syncData = null;
    // taken from syncData when not set
    private PlatformData platformData = null;
    /**
     * Stays null for instances made by the one-argument buildWorker; in that case imported
     * passwords are stored and compared as received, without encoding.
     */
    private PasswordValidator passwordValidator = null;
    /**
     * Only appended to, by userSync when a matched user's stored password is changed;
     * getKickedUserNames hands out this same list.
     */
    private List<String> kickedUserNames = new ArrayList<String>();


    @Override
    public void execute(PersonnelController personnelController) throws Exception {
        // syncData is checked first because platformData falls back to syncData's own platform
        // data.
        if (syncData == null) {
            Exception exception = new IllegalArgumentException("syncData cannot be null");
            generateErrorMessage(exception.getMessage(), exception);
            throw exception;
        }
        // On the first run platformData is taken from syncData; a later execute on the same
        // instance reuses the value already stored.
        if (platformData == null) {
            platformData = syncData.getPlatformData();
            if (platformData == null) {
                Exception exception = new IllegalArgumentException("platformData cannot be null");
                generateErrorMessage(exception.getMessage(),exception);
                throw exception;
            }
        }
        // Both snapshots must be initialised before any step runs, since every step reads their
        // maps; the platform side gets the controller so it can load existing entries.
        platformData.init(personnelController);
        syncData.init();
        // Dispatches to a subclass override, for example TableDataQuickSyncAction when it was
        // passed to the three-argument buildWorker.
        this.tableDataSync(personnelController);
    }

    /**
     * Builds a plain full-sync worker with no password validator.
     */
    public static TableDataSyncAction buildWorker(SyncData syncData) {
        TableDataSyncAction tableDataSyncAction = new TableDataSyncAction();
        tableDataSyncAction.syncData = syncData;
        return tableDataSyncAction;
    }

    /**
     * Fills an instance the caller already created, which is how a subclass gets its behaviour
     * into execute; passwordValidator is overwritten even when the argument is null.
     */
    public static TableDataSyncAction buildWorker(TableDataSyncAction tableDataSyncAction, SyncData syncData, PasswordValidator passwordValidator) {
        tableDataSyncAction.syncData = syncData;
        tableDataSyncAction.passwordValidator = passwordValidator;
        return tableDataSyncAction;
    }

    // close the cached user and role data
    public void closeResource() {
        // Requires execute to have set platformData; these are the cached user and user-role
        // collections and the sync-side user, user-department-post and user-custom-role maps.
        this.platformData.getPlatformUser().close();
        this.platformData.getPlatformUserRole().close();

        this.syncData.getUserMap().close();
        this.syncData.getUserDepartPostMap().close();
        this.syncData.getUserCustomMap().close();
    }
    // table data sync work
    public void tableDataSync(PersonnelController personnelController) throws Exception {
        // Add-or-update steps run before the cleanup steps, and the cleanup decides what is extra
        // by comparing the platform snapshot loaded in execute against the sync maps.
        try {
            departmentSync(personnelController);
            postSync(personnelController);
            depRoleSync(personnelController);
            customRoleSync(personnelController);
            userSync(personnelController);

            // Cleanup goes users, department roles, custom roles, posts, departments, roughly the
            // reverse of the creation order, so user links are cut before the roles they point to
            // are removed or disabled.
            disableExtraUser(personnelController);
            deleteDepRole(personnelController);
            disableCustomRole(personnelController);
            disablePost(personnelController);
            disableDepartment(personnelController);
        } finally {
            // Runs on success and on failure; by Java rules, an exception thrown here would
            // replace one already propagating from the try block.
            closeResource();
        }
    }

    /**
     * Departments are matched by the key of the department map, which the platform also uses to
     * index departments by name. For tree data the name map and the id map must be the same size,
     * and a mismatch aborts before any change is made.
     */
    public void departmentSync(PersonnelController personnelController) throws Exception {
        //树形数据时，部门名称与部门id的数量需一致
        if (syncData.isTreeTableData()
                && !ComparatorUtils.equals(syncData.getDepartmentMap().size(), syncData.getDepartmentIdMap().size())) {
            FineLoggerFactory.getLogger().error("reserved word conflict");
            throw new RuntimeException("department data error");
        }

        for (Map.Entry<String, Department> departmentEntry : syncData.getDepartmentMap().entrySet()) {
            // 部门等同于部门名称  部门需要判断是否重复
            Department platformDepartment = platformData.getPlatformDepartment().get(departmentEntry.getKey());
            // When no platform department has the name but one has the id, the sync record is
            // written as an update, which renames it. For example, sync "Sales" with id d1 against
            // platform "Sale" with id d1 is updated; an unknown id is added.
            if (platformDepartment == null) {
                if (platformData.getPlatformIdDepartment().containsKey(departmentEntry.getValue().getId())) {
                    personnelController.getDepartmentController().update(departmentEntry.getValue());
                } else {
                    personnelController.getDepartmentController().add(departmentEntry.getValue());
                }
            } else {
                Department syncDepartment = departmentEntry.getValue();
                // department名称虽然一致，但是id不相同即是重名
                if (!platformDepartment.getId().equals(syncDepartment.getId())) {
                    throw new IllegalArgumentException("platform department " + platformDepartment.getName()
                            + "'s id is:" + platformDepartment.getId() + " but syncData provide " + syncDepartment.getId());
                }
                // A disabled department is re-enabled only when its last operation was not manual,
                // so one disabled by hand stays disabled.
                if(!platformDepartment.isEnable() && platformDepartment.getLastOperationType() != ManualOperationType.KEY){
                    platformDepartment.setEnable(true);
                    personnelController.getDepartmentController().update(platformDepartment);
                }
            }
        }
    }

    public void postSync(PersonnelController personnelController) throws Exception {
        // A post id column index above -1 means the table supplies post ids. Without it, each name
        // not found on the platform is added as a new post, and no lookup by id is attempted.
        boolean enablePostId = syncData.getDetail().getPostIdIndex() > -1;
        for (Map.Entry<String, Post> postEntry : syncData.getPostMap().entrySet()) {
            // 职位等同于职位名  职位需要判断是否重复
            Post postInfoFromPlatform = platformData.getPlatformPost().get(postEntry.getKey());
            if (postInfoFromPlatform == null) {
                Post syncPost = postEntry.getValue();
                if (enablePostId) {
                    if (!platformData.getPlatformIdPost().containsKey(syncPost.getId())) {
                        personnelController.getPostController().add(syncPost);
                    } else {
                        personnelController.getPostController().update(syncPost);
                    }
                } else {
                    personnelController.getPostController().add(postEntry.getValue());
                }
            } else {
                // As for departments, a post is re-enabled only when it was not last changed
                // manually.
                if (!postInfoFromPlatform.isEnable() && postInfoFromPlatform.getLastOperationType() != ManualOperationType.KEY) {
                    postInfoFromPlatform.setEnable(true);
                    personnelController.getPostController().update(postInfoFromPlatform);
                }
            }
        }
    }


    public void depRoleSync(PersonnelController personnelController) throws Exception {
        // Department roles are keyed by department-and-post pairs, and the map value is the role
        // id to use. Only missing pairs are created; existing ones are left untouched.
        for (Map.Entry<DepartAndPost, String> depRoleEntry : syncData.getDepRole().entrySet()) {
            // 检查平台是否已有同步的部门角色
            if (!platformData.getPlatformDepRole().containsKey(depRoleEntry.getKey())) {
                DepRole depRole = new DepRole();
                depRole.setId(depRoleEntry.getValue());
                depRole.setDepartmentId(depRoleEntry.getKey().getDepartmentId());
                depRole.setPostId(depRoleEntry.getKey().getPostId());
                // Both the creation type and the last-operation type come from the pair's own
                // type, which the cleanup steps later read to decide what sync may remove.
                depRole.setCreationType(depRoleEntry.getKey().getType());
                depRole.setLastOperationType(depRoleEntry.getKey().getType());
                personnelController.addDepRole(depRole);
            }
        }
    }

    public void customRoleSync(PersonnelController personnelController) throws Exception {
        //是否有自定义角色id, 无id对应角色名称
        boolean enableRoleId = syncData.getDetail().getRoleIdIndex() > -1;
        for (Map.Entry<String, CustomRole> customRoleEntry : syncData.getCustomRoleMap().entrySet()) {
            // 自定义角色等同于自定义角色名  自定义角色需要判断是否重复
            CustomRole roleInfoFromPlatform = platformData.getPlatformCustomrole().get(customRoleEntry.getKey());
            if (roleInfoFromPlatform == null) {
                if (enableRoleId) {
                    CustomRole syncRole = customRoleEntry.getValue();
                    if (platformData.getPlatformIdCustomrole().containsKey(syncRole.getId())) {
                        personnelController.getCustomRoleController().update(syncRole);
                    } else {
                        personnelController.getCustomRoleController().add(syncRole);
                    }
                } else {
                    personnelController.getCustomRoleController().add(customRoleEntry.getValue());
                }
            } else {
                // Re-enables only roles not last changed manually.
                if (!roleInfoFromPlatform.isEnable()
                        && roleInfoFromPlatform.getLastOperationType() != ManualOperationType.KEY) {
                    roleInfoFromPlatform.setEnable(true);
                    personnelController.getCustomRoleController().update(roleInfoFromPlatform);
                }
            }
        }
    }

    public void userSync(PersonnelController personnelController) throws Exception {
        //是否有userId，无id对应用户名
        boolean enableUserId = syncData.getDetail().getUserIdIndex() > -1;
        for (Entry<String, User> entry : syncData.getUserMap()) {
            // 用戶等同於用戶名  用戶需要判斷是否重複
            User user = platformData.getPlatformUser().get(entry.getKey());
            //对于userId的情况，通过userId更新用户（用户名更新,此时userName为主键）
            //如果有userId，userName不为主键，但借助userId修改平台已有的用户
            if (enableUserId && user == null) {
                User syncUser = entry.getValue();
                // When the id column is selected, a row without an id aborts the whole sync
                // instead of being skipped.
                if (StringUtils.isEmpty(syncUser.getId())) {
                    RuntimeException exception = new IllegalArgumentException("userId column is selected,but cannot find userId value, userName is "
                            + syncUser.getUserName());
                    generateErrorMessage(exception.getMessage(),exception);
                    throw exception;
                } else {
                    // For example, platform "alice" with id u1 and sync row "alice2" with id u1
                    // resolves to the platform user, who is then renamed by the update below.
                    user = platformData.getPlatformUser().getByPrimary(syncUser.getId());
                }
            }

            if (user != null) {
                // Users whose name or password fails containSQLChars are logged and skipped before
                // any change, so their role links are left as they are.
                User syncUser = entry.getValue();
                //用户名或密码含有SQL字符时跳过该用户
                if (WebServiceUtils.containSQLChars(syncUser.getUserName())
                        || WebServiceUtils.containSQLChars(syncUser.getPassword())) {
                    FineLoggerFactory.getLogger().error(String.format("syncUser contains forbidden info, username is %s",
                            syncUser.getUserName()));
                    continue;
                }

                // The sync record takes the platform id so that the comparison and all later
                // lookups use the platform's key.
                syncUser.setId(user.getId());
                //判断是否update账户信息
                boolean isTheSameUser = compareAndKickUser(syncUser, user);
                if (!isTheSameUser) {
                    // Full update branch: profile fields are overwritten. The password is encoded
                    // and replaced only when a validator is present and the user was not created
                    // manually, so without a validator the stored password is kept.
                    user.setRealName(syncUser.getRealName());

                    String password = syncUser.getPassword();
                    if (passwordValidator != null && user.getCreationType() != ManualOperationType.KEY) {
                        password =  passwordValidator.encode(syncUser.getUserName(), password);
                        user.setPassword(password);
                    }
                    user.setUserName(syncUser.getUserName());

                    user.setMobile(syncUser.getMobile());

                    user.setEmail(syncUser.getEmail());

                    user.setWorkPhone(syncUser.getWorkPhone());
                    // 平台手动操作过的用户不修改启用状态
                    if (!isEditedByManager(user)) {
                        user.setEnable(syncUser.isEnable());
                    }
                    personnelController.getUserController().update(user);
                } else {
                    // Same-profile branch: the incoming password is encoded when possible and
                    // compared with the stored one. On a difference it is stored and the name is
                    // recorded for kicking. The enabled flag follows the table unless the user was
                    // edited by a manager. A write happens only if one of these changed.
                    boolean infoChange = false;
                    // 密码与用户名相同，密码发生了改变
                    if (user.getCreationType() != ManualOperationType.KEY) {
                        String password = syncUser.getPassword();
                        if (passwordValidator != null && password != null) {
                            password =  passwordValidator.encode(syncUser.getUserName(), password);
                        }
                        // equal treats null and empty as the same, so a null imported password
                        // against an empty stored one counts as unchanged.
                        if (!equal(password, user.getPassword())) {
                            user.setPassword(password);
                            infoChange = true;
                            // 删除用户登录信息
                            kickedUserNames.add(user.getUserName());
                        }
                    }
                    // 对于操作过的用户不修改用户启用状态
                    if (syncUser.isEnable() != user.isEnable()&&!isEditedByManager(user)){
                        user.setEnable(syncUser.isEnable());
                        infoChange = true;
                    }
                    if (infoChange) {
                        personnelController.getUserController().update(user);
                    }
                }

                // Both maps are keyed by the imported user name; after either branch
                // user.getUserName() equals the imported name, so these lookups use the current
                // name.
                List<DepartAndPost> syncUserDepRole = syncData.getUserDepartPostMap().get(user.getUserName());
                List<String> syncUserCustomRole = syncData.getUserCustomMap().get(user.getUserName());
                // Role links are looked up by platform id from the snapshot loaded in execute, so
                // they reflect the links before this run.
                List<Role> userRoles = platformData.getPlatformUserRole().get(user.getId());
                //表中有两列都会存在父结点为同一部分，但连接却是两对，所以得去掉表中重复的部门与职位信息
                if (syncUserDepRole != null) {
                    // Duplicate pairs can come from two table columns that share a parent, so each
                    // pair is connected at most once.
                    List<DepartAndPost> result = removeDuplicate(syncUserDepRole);
                    for (DepartAndPost departAndPost : result) {
                        String depId = syncData.getDepRole().get(departAndPost);
                        // Every pair a user references must have a role id from depRoleSync's map;
                        // a missing one aborts the sync.
                        if (depId == null) {
                            Exception exception = new RuntimeException("cannot find depRole,"
                                    + "DepId cannot be null");
                            generateErrorMessage(exception.getMessage(),exception);
                            throw exception;
                        }
                        //get一个用户的有没有连接某部门，有直接进行下次for循环，没有再继续连接
                        if (userRoles != null) {
                            boolean isNeedAdd = true;
                            for (Role role : userRoles) {
                                if (RoleType.fromInteger(role.getRoleType()) == RoleType.DEP) {
                                    if (ComparatorUtils.equals(depId, role.getRoleId())) {
                                        isNeedAdd = false;
                                        break;
                                    }
                                }
                            }
                            if (isNeedAdd) {
                                personnelController.connectUserDepRole(user.getId(), depId);
                            }
                        } else {
                            personnelController.connectUserDepRole(user.getId(), depId);
                        }
                    }
                }
                //只比较自定义角色id，避免批量删除默认角色
                if (syncUserCustomRole != null) {
                    // The same connect-if-missing rule is applied to custom roles, matched by role
                    // id rather than by name.
                    List<String> result = removeDuplicate(syncUserCustomRole);
                    for (String customRoleName : result) {
                        CustomRole customRole = syncData.getCustomRoleMap().get(customRoleName);
                        // A referenced custom role that is absent from the sync map, or has no id,
                        // aborts the sync.
                        if (customRole == null || customRole.getId() == null) {
                            Exception exception = new RuntimeException("cannot find customRole,"
                                    + "customRoleId cannot be null");
                            generateErrorMessage(exception.getMessage(),exception);
                            throw exception;
                        }
                        String customRoleId = customRole.getId();
                        if (userRoles != null) {
                            boolean isNeedAdd = true;
                            for (Role role : userRoles) {
                                if (RoleType.fromInteger(role.getRoleType()) == RoleType.CUSTOM) {
                                    if (ComparatorUtils.equals(customRoleId, role.getRoleId())) {
                                        isNeedAdd = false;
                                        break;
                                    }
                                }
                            }
                            if (isNeedAdd) {
                                personnelController.connectUserCustomRole(user.getId(), customRoleId);
                            }
                        } else {
                            personnelController.connectUserCustomRole(user.getId(), customRoleId);
                        }
                    }
                }

                // 调整角色，如果有新角色没有连接，就连接，老角色找出来和新角色一块对比，没有就删除，防止批量误删
                if (userRoles != null) {
                    // Reconciliation of the user's existing links: any department or custom role
                    // link not named in this user's sync rows becomes a candidate for removal. The
                    // checks below decide whether it is actually cut.
                    for (Role role : userRoles) {
                        boolean isNeedDelete = true;
                        if (RoleType.fromInteger(role.getRoleType()) == RoleType.DEP) {
                            if (syncUserDepRole != null) {
                                // The original list with duplicates is scanned here, which only
                                // changes how many comparisons are made.
                                for (DepartAndPost departAndPost : syncUserDepRole) {
                                    String depId = syncData.getDepRole().get(departAndPost);
                                    if (ComparatorUtils.equals(depId, role.getRoleId())) {
                                        isNeedDelete = false;
                                        break;
                                    }
                                }
                            }
                            if (isNeedDelete) {
                                // Maps a role id back to its department-and-post pair. A link is
                                // cut when the pair is unknown (role data without a type) or typed
                                // as sync-created, so manually created department roles survive.
                                DepartAndPost departAndPost = platformData.getPlatformDepRoleID().get(role.getRoleId());
                                //对于老版本升级，没有类型的部门id应该被删除
                                if(departAndPost == null || departAndPost.getType() == SyncOperationType.KEY){
                                    personnelController.disconnectUserDepRole(user.getId(), role.getRoleId());
                                }
                            }
                        }
                        if (RoleType.fromInteger(role.getRoleType()) == RoleType.CUSTOM) {
                            if (syncUserCustomRole != null) {
                                for (String customRoleName : syncUserCustomRole) {
                                    // Every name here already resolved in the connect loop above,
                                    // since a missing role would have thrown there.
                                    String customRoleId = syncData.getCustomRoleMap().get(customRoleName).getId();
                                    if (ComparatorUtils.equals(customRoleId, role.getRoleId())) {
                                        isNeedDelete = false;
                                        break;
                                    }
                                }
                            }
                            if (isNeedDelete) {
                                CustomRole customRole = platformData.getPlatformIdCustomrole().get(role.getRoleId());
                                // 防止批量删除默认角色
                                if (customRole == null) {
                                    Exception exception = new RuntimeException("cannot find customrole, roleId" + role.getRoleId());
                                    generateErrorMessage(exception.getMessage(), exception);
                                    throw exception;
                                }
                                // Unlike department roles, any custom role not created manually is
                                // disconnected, including ones with other creation types.
                                if (customRole.getCreationType() != ManualOperationType.KEY) {
                                    personnelController.disconnectUserCustomRole(user.getId(), role.getRoleId());
                                }
                            }
                        }
                    }
                }
            } else {
                // New-user branch: the imported record itself is added after the same character
                // check.
                user = entry.getValue();
                //用户名或密码含有SQL字符时跳过该用户
                if (WebServiceUtils.containSQLChars(user.getUserName())
                        || WebServiceUtils.containSQLChars(user.getPassword())) {
                    FineLoggerFactory.getLogger().error(String.format("syncUser contains forbidden info, username is %s",
                            user.getUserName()));
                    continue;
                }
                if (StringUtils.isEmpty(user.getId())) {
                    // Rows without an id get a generated UUID, which is the id the role links
                    // below use.
                    user.setId(UUIDUtil.generate());
                }
                String password = user.getPassword();
                // New users always receive the encoded password when a validator is set,
                // regardless of creation type.
                if (passwordValidator != null) {
                    password = passwordValidator.encode(user.getUserName(), password);
                }
                user.setPassword(password);
                personnelController.getUserController().add(user);
                // The user is brand new, so every referenced department role and custom role is
                // connected without checking existing links, after removing duplicates.
                List<DepartAndPost> userDepRoles = syncData.getUserDepartPostMap().get(user.getUserName());
                if (userDepRoles != null) {
                    List<DepartAndPost> result = removeDuplicate(userDepRoles);
                    for (DepartAndPost departAndPost : result) {
                        String depId = syncData.getDepRole().get(departAndPost);
                        // As in the update branch, an unresolved pair aborts the sync.
                        if (depId == null) {
                            Exception exception = new IllegalArgumentException("depId cannot be null");
                            generateErrorMessage(exception.getMessage(),exception);
                            throw exception;
                        }
                        personnelController.connectUserDepRole(user.getId(), depId);
                    }
                }
                List<String> userCustomRoles = syncData.getUserCustomMap().get(user.getUserName());
                if (userCustomRoles != null) {
                    List<String> result = removeDuplicate(userCustomRoles);
                    for (String customRoleName : result) {
                        CustomRole customRole = syncData.getCustomRoleMap().get(customRoleName);
                        // Only the role's presence is checked here; its id is passed straight to
                        // connectUserCustomRole.
                        if (customRole == null) {
                            Exception exception = new IllegalArgumentException("customRole cannot be null");
                            generateErrorMessage(exception.getMessage(),exception);
                            throw exception;
                        }
                        personnelController.connectUserCustomRole(user.getId(), customRole.getId());
                    }
                }
            }
        }
    }

    // 平台手动改过的用户，同步操作就不要修改它的状态了
    private boolean isEditedByManager(User user) {
        // True when either the creation or the last operation was manual; sync then leaves the
        // user's enabled state alone and never disables the user as extra.
        return user.getCreationType() == ManualOperationType.KEY || user.getLastOperationType() == ManualOperationType.KEY;
    }

    //比较用户信息，用户名变更时踢出原用户
    private boolean compareAndKickUser(User syncUser, User user) {
        // Only work phone, email, real name and mobile are compared; the password is handled
        // separately by the caller. For example, the same name with a different email returns
        // false and fires no kick-out.
        boolean same = equal(syncUser.getWorkPhone(), user.getWorkPhone()) && equal(syncUser.getEmail(), user.getEmail())
                && equal(syncUser.getRealName(), user.getRealName()) && equal(syncUser.getMobile(), user.getMobile());
        boolean sameUser = equal(syncUser.getUserName(), user.getUserName());
        // 如果有userId, userName就不是唯一主键了，userName变更后，之前的信息需要删除，userId可以作为主键
        if (!sameUser) {
            // The kick-out is fired under the old platform name as soon as names differ, before
            // the caller writes anything.
            EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(user.getUserName(), new UserNotExistException()));
        }
        return same && sameUser;
    }

    /**
     * Null and empty compare equal, and non-null values use case-sensitive String.equals. For
     * example, equal(null, "") is true, equal("a", null) is false and equal("A", "a") is false.
     */
    private boolean equal(String a, String b){
        if(a != null && b != null){
            return a.equals(b);
        }
        if(a == null){
            return StringUtils.isEmpty(b);
        }
        return StringUtils.isEmpty(a);
    }

    private void disableExtraUser(PersonnelController personnelController) throws Exception {
        // Platform users absent from the sync map by name are treated as extra. With the id column
        // set, a user still present by id (renamed this run) is kept.
        boolean enableUserId = syncData.getDetail().getUserIdIndex() > -1;
        for (Entry<String, User> entry : platformData.getPlatformUser()) {
            if (!syncData.getUserMap().containsKey(entry.getKey())) {
                User user = entry.getValue();
                if (user == null) {
                    continue;
                }
                if (enableUserId && syncData.getUserMap().getByPrimary(user.getId()) != null) {
                    continue;
                }
                // 平台手动操作过的用户不禁用
                if (isEditedByManager(user)) {
                    continue;
                }
                // 禁用用户并踢出登录
                if (user.isEnable()) {
                    user.setEnable(false);
                    personnelController.getUserController().update(user);
                    EventDispatcher.fire(KickOutUserEvent.KickOutUser,
                            new KickOutConfig(user.getUserName(), new UserNotExistException()));
                }
                List<Role> roles = platformData.getPlatformUserRole().get(user.getId());
                // 用户有关联角色，只断开同步创建的角色
                if (roles != null && roles.size() != 0) {
                    for (Role role : roles) {
                        RoleType roleType = RoleType.fromInteger(role.getRoleType());
                        if (roleType == RoleType.DEP) {
                            // Here a department role with no recorded pair is kept, whereas
                            // userSync cuts such links. Only links whose pair is typed as
                            // sync-created are disconnected.
                            DepartAndPost departAndPost = platformData.getPlatformDepRoleID().get(role.getRoleId());
                            //对于老版本插入的数据， 如果没有type,不在删除。
                            if(departAndPost != null && departAndPost.getType() == SyncOperationType.KEY) {
                                personnelController.disconnectUserDepRole(user.getId(), role.getRoleId());
                            }
                        }
                        if (roleType == RoleType.CUSTOM) {
                            CustomRole customRole = platformData.getPlatformIdCustomrole().get(role.getRoleId());
                            // Custom-role links are cut only when the role's creation type is the
                            // sync type.
                            if (customRole.getCreationType() == SyncOperationType.KEY) {
                                personnelController.disconnectUserCustomRole(user.getId(), role.getRoleId());
                            }
                        }
                    }
                }
            }
        }
    }

    public void deleteDepRole(PersonnelController personnelController) throws Exception {
        // Removes platform department roles whose pair is no longer produced by the table, but
        // only sync-typed pairs with a non-empty post id; pairs without a post are kept.
        for (Map.Entry<DepartAndPost, String> rolePair : platformData.getPlatformDepRole().entrySet()) {
            if (!syncData.getDepRole().containsKey(rolePair.getKey())) {
                DepartAndPost departAndPost = rolePair.getKey();
                if (departAndPost.getType() == SyncOperationType.KEY && StringUtils.isNotEmpty(departAndPost.getPostId())){
                    personnelController.removeDepRole(rolePair.getValue());
                }
            }
        }
    }

    private void disableCustomRole(PersonnelController personnelController) throws Exception {
        // A custom role missing by name is disabled only if sync created it and, when the role id
        // column is used, its id is also absent. This way a role renamed this run, already updated
        // by customRoleSync, stays enabled.
        boolean enableRoleId = syncData.getDetail().getRoleIdIndex() > -1;
        for (Map.Entry<String, CustomRole> rolePair : platformData.getPlatformCustomrole().entrySet()) {
            if (!syncData.getCustomRoleMap().containsKey(rolePair.getKey())) {
                CustomRole customRole = rolePair.getValue();
                if (customRole.getCreationType() == SyncOperationType.KEY
                        && !(enableRoleId && syncData.getCustomRoleIdMap().containsKey(customRole.getId()))) {
                    customRole.setEnable(false);
                    personnelController.getCustomRoleController().update(customRole);
                }
            }
        }
    }

    private void disablePost(PersonnelController personnelController) throws Exception {
        // Same rule as disableCustomRole, applied to posts and the post id column.
        boolean enablePostId = syncData.getDetail().getPostIdIndex() > -1;
        for (Map.Entry<String, Post> postEntry : platformData.getPlatformPost().entrySet()) {
            if (!syncData.getPostMap().containsKey(postEntry.getKey())) {
                Post post = postEntry.getValue();
                if (post.getCreationType() == SyncOperationType.KEY
                        && !(enablePostId && syncData.getPostIdMap().containsKey(post.getId()))) {
                    post.setEnable(false);
                    personnelController.getPostController().update(post);
                }
            }
        }
    }

    /**
     * Unlike posts and roles, the department id map is always consulted, with no id-column flag,
     * so a sync-created department whose id is still present is kept even under a new name.
     */
    private void disableDepartment(PersonnelController personnelController) throws Exception {
        for (Map.Entry<String, Department> departmentEntry : platformData.getPlatformDepartment().entrySet()) {
            if (!syncData.getDepartmentMap().containsKey(departmentEntry.getKey())) {
                Department depart = departmentEntry.getValue();
                if (depart.getCreationType() == SyncOperationType.KEY
                        && !syncData.getDepartmentIdMap().containsKey(depart.getId())) {
                    depart.setEnable(false);
                    personnelController.getDepartmentController().update(depart);
                }
            }
        }
    }

    /**
     * Keeps the first occurrence of each value in its original order, using equals via contains,
     * in quadratic time. Lists of size 0 or 1 are returned as the same object; for example, [a, b,
     * a] becomes a new list [a, b].
     */
    private <K> List<K> removeDuplicate(List<K> values) {
        if (values.size() <= 1) {
            return values;
        }
        List<K> result = new LinkedList<K>();
        for (K value : values) {
            if (!result.contains(value)) {
                result.add(value);
            }
        }
        return result;
    }

    //同步中密码变更、需要踢出的用户
    public List<String> getKickedUserNames(){
        return kickedUserNames;
    }

    /**
     * Each caller ignores the returned message and calls this just before throwing the same
     * exception.
     */
    @Track
    private static ErrorMessage generateErrorMessage(String message, Throwable throwable){
        return ErrorMessage.build(message,throwable);
    }
}
