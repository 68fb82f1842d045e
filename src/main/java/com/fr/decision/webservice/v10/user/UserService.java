/*
 * Manages platform users: finding them by name, ID, email, mobile or login token, creating the
 * first administrator and other users, editing, deleting, changing passwords and reading role and
 * department details. Super administrators are members of the custom roles held in
 * superUserCustomRoleIds, which initSuperUserCustomRoleIds must fill before isAdmin can return
 * true. Most operations taking a currentUserId check the caller with isAdmin, checkManager or
 * checkCustomRoles before changing data through the AuthorityContext controllers. Passwords pass
 * checkPasswordStrength and are hashed with the validator getPasswordValidator picks.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.user.UserDetailInfoBean;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.event.EventDispatcher;
import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.query.data.DataList;
import com.fr.decision.authority.base.constant.AuthorityStaticItemId;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.User;
import com.fr.decision.config.Encryption;
import com.fr.decision.config.EncryptionConfig;
import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.decision.config.SystemConfig;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.privilege.encrpt.PasswordValidatorFactory;
import com.fr.decision.webservice.bean.user.PasswordChangeBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.exception.login.UserPwdErrorException;
import com.fr.decision.webservice.exception.user.UserAlreadyExistException;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.exception.user.UserPasswordStrengthLimitException;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

/**
 * 用户服务
 */
public class UserService {

    private static volatile UserService instance = null;

    /**
     * 超级管理员所属的自定义角色
     */
    private Set<String> superUserCustomRoleIds = Collections.emptySet();

    /**
     * Lazily creates the shared instance with double-checked locking on the volatile field.
     */
    public static UserService getInstance() {
        if (instance == null) {
            synchronized (UserService.class) {
                if (instance == null) {
                    instance = new UserService();
                }
            }
        }
        return instance;
    }

    /**
     * 确保预置的超级管理员角色存在, 并记下超级管理员的自定义角色
     *
     * @throws Exception 异常
     */
    public void initSuperUserCustomRoleIds() throws Exception {
        String roleId = AuthorityStaticItemId.SUPER_USER_CUSTOM_ROLE;
        // The preset role is created only when no role with this ID exists, so repeated start-up
        // calls add it once.
        if (AuthorityContext.getInstance().getCustomRoleController().getById(roleId) == null) {
            AuthorityContext.getInstance().getCustomRoleController().add(new CustomRole()
                    .id(roleId)
                    .name("superusers")
                    .description("super users")
                    .enable(true)
                    .creationType(ManualOperationType.KEY)
                    .lastOperationType(ManualOperationType.KEY));
            FineLoggerFactory.getLogger().info("Added the preset super user custom role");
        }
        // The whole set is replaced by an unmodifiable one holding just the preset role, so
        // isAdmin and checkCustomRoles never see a half-built set. Until this runs the set is
        // empty and nobody counts as administrator.
        Set<String> ids = new HashSet<String>();
        ids.add(roleId);
        superUserCustomRoleIds = Collections.unmodifiableSet(ids);
    }

    /**
     * @return 超级管理员所属的自定义角色的id
     */
    public Set<String> getSuperUserCustomRoleIds() {
        return superUserCustomRoleIds;
    }

    /**
     * 用户是否超级管理员 (属于超级管理员的自定义角色)
     *
     * @param userId 用户id
     * @return 是否超级管理员；查不到时为否
     */
    public boolean isAdmin(String userId) {
        try {
            // Returns true at the first super-user role the user belongs to; a controller error is
            // logged and the user is treated as not an administrator.
            for (String roleId : superUserCustomRoleIds) {
                if (AuthorityContext.getInstance().getUserController().isUserInCustomRole(userId, roleId)) {
                    return true;
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * 按用户名找用户，没有时为null
     */
    public User getUserByUserName(String username) throws Exception {
        // findOne gives null when no user has this exact user name, which addAdminUser and addUser
        // use to detect duplicates.
        return AuthorityContext.getInstance().getUserController().findOne(
                QueryFactory.create().addRestriction(RestrictionFactory.eq(User.COLUMN_USER_NAME, username)));
    }

    /**
     * 首次使用时添加超级管理员，服务器随即初始化完成
     */
    public void addAdminUser(UserBean userBean) throws Exception {
        // All checks run before anything is stored: empty name or password, an existing user name,
        // then password strength. Any failure throws and leaves the user store unchanged.
        if (StringUtils.isEmpty(userBean.getUsername()) || StringUtils.isEmpty(userBean.getPassword())) {
            throw new IllegalArgumentException("Username and password are required");
        }
        if (getUserByUserName(userBean.getUsername()) != null) {
            throw new UserAlreadyExistException();
        }
        checkPasswordStrength(userBean.getPassword());
        // An empty real name falls back to the user name; the manual creation type set here later
        // decides the password encryption.
        User user = new User().id(UUID.randomUUID().toString())
                .userName(userBean.getUsername())
                .realName(StringUtils.isEmpty(userBean.getRealName()) ? userBean.getUsername() : userBean.getRealName())
                .enable(true)
                .creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY);
        user.setEmail(userBean.getEmail());
        user.setMobile(userBean.getMobile());
        // Hashing must follow the creationType assignment because getPasswordValidator chooses the
        // encryption from that type.
        user.setPassword(getPasswordValidator(user).encode(user.getUserName(), userBean.getPassword()));
        AuthorityContext.getInstance().getUserController().add(user);
        // Joining the preset super-user role directly makes isAdmin treat this user as
        // administrator once initSuperUserCustomRoleIds has run.
        AuthorityContext.getInstance().getUserController().addUserToCustomRole(user.getId(), AuthorityStaticItemId.SUPER_USER_CUSTOM_ROLE);
        // The init status is written in a configuration transaction only after the user was
        // stored, so a failed add leaves the server uninitialized.
        Configurations.update(new WorkerAdaptor(SystemConfig.class) {
            @Override
            public void run() {
                SystemConfig.getInstance().setServerInitStatus("success");
            }
        });
        FineLoggerFactory.getLogger().info("Added the administrator " + user.getUserName() + ", the server is initialized");
    }

    /**
     * 按旧密码修改密码
     *
     * @throws UserPwdErrorException 旧密码不对
     */
    public boolean changePasswordByOldPwd(PasswordChangeBean bean) throws Exception {
        User user = getUserByUserName(bean.getUsername());
        if (user == null) {
            throw new UserNotExistException();
        }
        // The old password is hashed with the same validator and user name as stored passwords and
        // compared with the stored hash. A mismatch throws instead of returning false, so the
        // method only ever returns true.
        String oldHash = getPasswordValidator(user).encode(user.getUserName(), bean.getOldPassword());
        if (bean.getOldPassword() == null || !oldHash.equals(user.getPassword())) {
            throw new UserPwdErrorException();
        }
        updatePassword(user, bean.getNewPassword());
        return true;
    }

    /**
     * 设置用户的新密码（先按密码策略检查强度，再按用户的加密方式加密保存）
     */
    public void updatePassword(User user, String newPassword) throws Exception {
        // Strength is checked before anything changes; after the hash is saved, the change time is
        // recorded under PasswordChangeTimeKey.
        checkPasswordStrength(newPassword);
        user.setPassword(getPasswordValidator(user).encode(user.getUserName(), newPassword));
        AuthorityContext.getInstance().getUserController().update(user);
        AuthorityContext.getInstance().getUserController().addPasswordChangeTime(user.getId(), PasswordChangeTimeKey.KEY, new Date());
    }

    /**
     * 用户密码的加密方式：按用户的创建方式配置的加密，没有配置时用手动创建的
     */
    public PasswordValidator getPasswordValidator(User user) {
        // Fallback chain: the user's creation type, or the manual type when it is null; then the
        // manual type's encryption when that type has none configured; then the factory default
        // when neither is configured. Example: a user whose creation type has no entry is hashed
        // like a manually created one.
        OperationType type = user.getCreationType() == null ? ManualOperationType.KEY : user.getCreationType();
        Encryption encryption = EncryptionConfig.getInstance().getEncryption(type);
        if (encryption == null) {
            encryption = EncryptionConfig.getInstance().getEncryption(ManualOperationType.KEY);
        }
        return encryption == null ? PasswordValidatorFactory.getInstance().getDefaultValidator()
                : PasswordValidatorFactory.getInstance().getPasswordValidator(encryption.getEncryption(), encryption.getCustomEncrypt());
    }

    /**
     * 密码策略开启强度限制时，检查长度和须包含的字符
     *
     * @throws UserPasswordStrengthLimitException 不满足密码策略
     */
    private void checkPasswordStrength(String password) {
        PasswordStrategyConfig config = PasswordStrategyConfig.getInstance();
        // An empty password is rejected even when the strength limit is switched off.
        if (StringUtils.isEmpty(password)) {
            throw new UserPasswordStrengthLimitException();
        }
        if (!config.isPasswordStrengthLimit()) {
            return;
        }
        // Each rule applies only when its own switch is on. Example: with length 8 and digits
        // required, abc12345 passes, abcdefgh fails on digits and abc1 fails on length. The symbol
        // rule accepts any character other than an ASCII letter or digit, such as a space.
        if ((config.isPasswordLengthLimit() && password.length() < config.getPasswordLength())
                || (config.isIncludeNumbers() && !password.matches(".*[0-9].*"))
                || (config.isIncludeLowercaseLetters() && !password.matches(".*[a-z].*"))
                || (config.isIncludeCapitalLetters() && !password.matches(".*[A-Z].*"))
                || (config.isIncludeSymbol() && !password.matches(".*[^0-9a-zA-Z].*"))) {
            throw new UserPasswordStrengthLimitException();
        }
    }

    /**
     * Cookie中的登录令牌所代表的用户，未登录时为null
     */
    public User getUserByRequestCookie(HttpServletRequest req) {
        // Any exception from reading the cookie token or from the lookup gives null instead of
        // propagating.
        try {
            return getUserByUserName(LoginService.getInstance().getUserNameFromRequestCookie(req));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 用户可用的验证方式（找回密码用）：有邮箱或手机时给出遮去中间部分的地址
     */
    public Map<String, String> getUserValidationTool(String username) throws Exception {
        User user = getUserByUserName(username);
        if (user == null) {
            throw new UserNotExistException();
        }
        // LinkedHashMap keeps email before mobile; a user with neither gets an empty map.
        Map<String, String> tools = new LinkedHashMap<String, String>();
        if (StringUtils.isNotEmpty(user.getEmail())) {
            tools.put("email", mask(user.getEmail()));
        }
        if (StringUtils.isNotEmpty(user.getMobile())) {
            tools.put("mobile", mask(user.getMobile()));
        }
        return tools;
    }

    private String mask(String text) {
        // Keeps a quarter of the length, at least one character, at each end and stars out the
        // middle. Example: abcdefgh has length 8, so keep is 2 and the result is ab****gh.
        int keep = Math.max(1, text.length() / 4);
        StringBuilder sb = new StringBuilder(text.substring(0, keep));
        for (int i = keep; i < text.length() - keep; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - keep)).toString();
    }

    /**
     * 邮箱对应的用户名
     */
    public List<String> getUserNamesFromEmail(String email) throws Exception {
        return getUserNames(User.COLUMN_EMAIL, email);
    }

    /**
     * 手机号对应的用户名
     */
    public List<String> getUserNamesFromMobile(String mobile) throws Exception {
        return getUserNames(User.COLUMN_MOBILE, mobile);
    }

    private List<String> getUserNames(String column, String value) throws Exception {
        List<String> names = new ArrayList<String>();
        // An empty value returns an empty list without querying, so users lacking an email or
        // mobile are never matched by an empty search.
        if (StringUtils.isEmpty(value)) {
            return names;
        }
        for (User user : AuthorityContext.getInstance().getUserController().find(
                QueryFactory.create().addRestriction(RestrictionFactory.eq(column, value)))) {
            names.add(user.getUserName());
        }
        return names;
    }

    /**
     * 用户名对应的用户id
     *
     * @throws UserNotExistException 用户不存在
     */
    public String getCurrentUserId(String username) throws Exception {
        User user = getUserByUserName(username);
        if (user == null) {
            throw new UserNotExistException();
        }
        return user.getId();
    }

    /**
     * 请求中的登录令牌（请求头或Cookie）所代表的用户的id
     */
    public String getCurrentUserId(HttpServletRequest req) throws Exception {
        // An unknown user name throws UserNotExistException through the overload above.
        return getCurrentUserId(LoginService.getInstance().getUserNameFromRequest(req));
    }

    /**
     * Cookie中的登录令牌所代表的用户的id
     */
    public String getCurrentUserIdFromCookie(HttpServletRequest req) throws Exception {
        return getCurrentUserId(LoginService.getInstance().getUserNameFromRequestCookie(req));
    }

    /**
     * 按用户id找用户，没有时为null
     */
    public User getUserByUserId(String userId) throws Exception {
        return AuthorityContext.getInstance().getUserController().findOne(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("id", userId)));
    }

    /**
     * 请求中的登录令牌（请求头或Cookie）所代表的用户
     */
    public User getUserByRequest(HttpServletRequest req) throws Exception {
        return getUserByUserName(LoginService.getInstance().getUserNameFromRequest(req));
    }

    /**
     * 权限载体（自定义角色、部门，或"部门id@@@岗位id"的岗位）下的用户，去重
     */
    public List<User> getUsersByAuthorityIds(String[] authorityIds) throws Exception {
        // Users are keyed by ID in first-seen order, so a user reached through several carriers
        // appears once, at its first position.
        Map<String, User> users = new LinkedHashMap<String, User>();
        if (authorityIds == null) {
            return new ArrayList<User>();
        }
        for (String authorityId : authorityIds) {
            List<User> found = new ArrayList<User>();
            // An ID containing @@@ is split into department and post, keeping empty parts because
            // of the -1 limit; a@@@b@@@c uses only a and b. Other IDs are searched both as a
            // custom role and as a department.
            if (authorityId.contains("@@@")) {
                String[] ids = authorityId.split("@@@", -1);
                found.addAll(AuthorityContext.getInstance().getUserController()
                        .findByDepartmentAndPost(ids[0], ids[1], QueryFactory.create()).getList());
            } else {
                found.addAll(AuthorityContext.getInstance().getUserController()
                        .findByCustomRole(authorityId, QueryFactory.create()).getList());
                found.addAll(AuthorityContext.getInstance().getUserController()
                        .findByDepartment(authorityId, QueryFactory.create()).getList());
            }
            for (User user : found) {
                users.put(user.getId(), user);
            }
        }
        return new ArrayList<User>(users.values());
    }

    /**
     * 当前用户能否管理该用户：超级管理员管理所有用户，其他用户只管理自己（分级管理由用户管理部分细化）
     */
    public boolean checkManagerUser(String currentUserId, String userId) throws Exception {
        // Coarser than checkManager: a non-administrator passes only for their own ID, and grade
        // authorities are not consulted.
        return isAdmin(currentUserId) || StringUtils.equals(currentUserId, userId);
    }

    /**
     * 用户所属自定义角色的名称
     */
    public UserDetailInfoBean getCustomRoleInfo(User user) throws Exception {
        List<String> names = new ArrayList<String>();
        for (CustomRole role : AuthorityContext.getInstance().getCustomRoleController().findByUser(user.getId(), QueryFactory.create())) {
            names.add(role.getName());
        }
        UserDetailInfoBean bean = new UserDetailInfoBean();
        bean.setCustomRoleNames(names);
        return bean;
    }

    /**
     * 用户所在的部门岗位：departments为部门全路径，jobTitle为岗位名（只在部门中时为空）
     */
    public UserDetailInfoBean getDepAndPostInfo(User user) throws Exception {
        List<Map<String, String>> depPosts = new ArrayList<Map<String, String>>();
        // One map per department membership: the department's full path, and the post name or an
        // empty string when the user has no post there.
        for (DepRole depRole : AuthorityContext.getInstance().getDepartmentController().findDepRoleByUser(user.getId())) {
            Map<String, String> depPost = new LinkedHashMap<String, String>();
            depPost.put("departments", DepartmentService.getInstance().getDepartmentFullPath(depRole.getDepartmentId()));
            depPost.put("jobTitle", StringUtils.isEmpty(depRole.getPostId()) ? StringUtils.EMPTY
                    : PositionService.getInstance().getPostNameById(depRole.getPostId()));
            depPosts.add(depPost);
        }
        UserDetailInfoBean bean = new UserDetailInfoBean();
        bean.setDepartmentPosts(depPosts);
        return bean;
    }

    /**
     * 用户来源改变（开关数据集同步）时，清除所有用户的产品类型（授权的用户类型需重新分配）
     */
    public void cleanupUserProductType() throws Exception {
        // For each product type, every user found holding that type's key has the key removed.
        for (UserProductType type : UserProductType.getTypes()) {
            UserProductTypeKey key = type.transProductKey();
            for (User user : AuthorityContext.getInstance().getUserController().findByUserProductType(key, true, QueryFactory.create()).getList()) {
                AuthorityContext.getInstance().getUserController().removeUserProductType(user.getId(), key);
            }
        }
    }

    /**
     * 手动添加用户，并加入所选的自定义角色；普通（分级管理）用户添加的用户由其管理
     *
     * @throws UserAlreadyExistException 用户名已存在
     */
    public String addUser(String currentUserId, UserBean userBean) throws Exception {
        // Validation follows addAdminUser: required name and password, a unique name, then
        // strength.
        if (StringUtils.isEmpty(userBean.getUsername()) || StringUtils.isEmpty(userBean.getPassword())) {
            throw new IllegalArgumentException("Username and password are required");
        }
        if (getUserByUserName(userBean.getUsername()) != null) {
            throw new UserAlreadyExistException();
        }
        checkPasswordStrength(userBean.getPassword());
        User user = new User().id(UUID.randomUUID().toString())
                .userName(userBean.getUsername())
                .realName(StringUtils.isEmpty(userBean.getRealName()) ? userBean.getUsername() : userBean.getRealName())
                .enable(userBean.isEnable())
                .creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY);
        user.setEmail(userBean.getEmail());
        user.setMobile(userBean.getMobile());
        user.setPassword(getPasswordValidator(user).encode(user.getUserName(), userBean.getPassword()));
        // Role rights are checked before the user is stored, so a non-administrator naming a
        // super-user role gets NoPrivilegeException and no user is created.
        checkCustomRoles(currentUserId, userBean.getRoleIds());
        AuthorityContext.getInstance().getUserController().add(user);
        // A non-administrator creator is granted grade authority over the new user, which is what
        // later lets checkManager allow them to edit or delete it.
        if (!isAdmin(currentUserId)) {
            AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                    .setUserAuthorityValue(currentUserId, AuthorityValue.ACCEPT, user.getId(), AuthorizeAuthorityType.TYPE);
        }
        // Roles are added only after the user exists; a null array adds none.
        updateUserCustomRoles(user.getId(), userBean.getRoleIds());
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", user.getUserName(), "Dec-Log_Add"));
        return user.getId();
    }

    /**
     * 修改用户的姓名、邮箱、手机、启用状态和自定义角色；密码为前端的默认密码时不修改
     *
     * @throws NoPrivilegeException 当前用户不能管理该用户
     */
    public void editUser(String currentUserId, UserBean userBean) throws Exception {
        User user = getUserByUserId(userBean.getId());
        if (user == null) {
            throw new UserNotExistException();
        }
        // Manager and role checks run before any field is changed.
        checkManager(currentUserId, user.getId());
        checkCustomRoles(currentUserId, userBean.getRoleIds());
        // Values are set as given, without the real-name fallback that addUser applies.
        user.setRealName(userBean.getRealName());
        user.setEmail(userBean.getEmail());
        user.setMobile(userBean.getMobile());
        user.setEnable(userBean.isEnable());
        user.setLastOperationType(ManualOperationType.KEY);
        AuthorityContext.getInstance().getUserController().update(user);
        // An empty password or the placeholder WebServiceUtils treats as the default leaves the
        // stored password unchanged; any other value passes the strength check first.
        if (StringUtils.isNotEmpty(userBean.getPassword()) && !WebServiceUtils.isDefaultPassword(userBean.getPassword())) {
            updatePassword(user, userBean.getPassword());
        }
        // A null role array leaves roles untouched; any other array, even an empty one, removes
        // every current custom role and then adds the given ones.
        if (userBean.getRoleIds() != null) {
            for (CustomRole role : AuthorityContext.getInstance().getCustomRoleController().findByUser(user.getId(), QueryFactory.create())) {
                AuthorityContext.getInstance().getUserController().removeUserFromCustomRole(user.getId(), role.getId());
            }
            updateUserCustomRoles(user.getId(), userBean.getRoleIds());
        }
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", user.getUserName(), "Dec-Log_Update"));
    }

    /**
     * 删除用户并踢出其登录；不能删除自己
     */
    public void deleteUser(String currentUserId, String userId) throws Exception {
        User user = getUserByUserId(userId);
        if (user == null) {
            throw new UserNotExistException();
        }
        // Self-deletion is refused before the manager check runs.
        if (StringUtils.equals(currentUserId, userId)) {
            throw new IllegalArgumentException("Cannot delete the current user");
        }
        checkManager(currentUserId, userId);
        AuthorityContext.getInstance().getUserController().remove(userId);
        // After removal, a kick-out event for the user name is fired, carrying
        // UserNotExistException in its KickOutConfig.
        EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(user.getUserName(), new UserNotExistException()));
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", user.getUserName(), "Dec-Log_Delete"));
    }

    /**
     * 分页查找当前用户可见的用户（用户名或姓名含关键字），{total, items}
     */
    public Map<String, Object> getUsers(String currentUserId, int page, int count, String keyword) throws Exception {
        // The controller is chosen per current user through ControllerFactory. The result holds
        // the total match count and the beans for this page only.
        DataList<User> users = ControllerFactory.getInstance().getUserController(currentUserId)
                .findPageUsers(currentUserId, new UserPageQueryBasicParam(page, count, keyword), null);
        List<UserBean> items = new ArrayList<UserBean>();
        for (User user : users.getList()) {
            items.add(new UserBean(user.getEmail(), user.isEnable(), user.getMobile(), user.getRealName(), user.getUserName(), user.getId()));
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("total", users.getTotalCount());
        result.put("items", items);
        return result;
    }

    /**
     * 把用户加入部门岗位（岗位id为空时只加入部门）
     */
    public void addUserToDepartmentPost(String currentUserId, String userId, String departmentId, String postId) throws Exception {
        checkManager(currentUserId, userId);
        // An empty post ID adds department membership only.
        if (StringUtils.isEmpty(postId)) {
            AuthorityContext.getInstance().getUserController().addUserToDepartment(userId, departmentId);
        } else {
            AuthorityContext.getInstance().getUserController().addUserToDepartmentAndPost(userId, departmentId, postId);
        }
    }

    /**
     * 管理员为用户设新密码
     */
    public void updateUserPassword(String currentUserId, String userId, String newPassword) throws Exception {
        User user = getUserByUserId(userId);
        if (user == null) {
            throw new UserNotExistException();
        }
        // The target must exist before rights are checked; updatePassword then applies the
        // strength policy.
        checkManager(currentUserId, userId);
        updatePassword(user, newPassword);
    }

    private void updateUserCustomRoles(String userId, String[] roleIds) throws Exception {
        if (roleIds != null) {
            for (String roleId : roleIds) {
                AuthorityContext.getInstance().getUserController().addUserToCustomRole(userId, roleId);
            }
        }
    }

    /**
     * 只有超级管理员能把用户加入超级管理员的自定义角色
     */
    private void checkCustomRoles(String currentUserId, String[] roleIds) throws Exception {
        // Administrators may assign any role; for anyone else, a single super-user role among
        // those requested fails the whole request.
        if (!isAdmin(currentUserId) && roleIds != null) {
            for (String roleId : roleIds) {
                if (superUserCustomRoleIds.contains(roleId)) {
                    throw new NoPrivilegeException();
                }
            }
        }
    }

    /**
     * 超级管理员管理所有用户，普通用户只管理有分级管理权限的用户
     */
    private void checkManager(String currentUserId, String userId) throws Exception {
        if (isAdmin(currentUserId)) {
            return;
        }
        // Searches the current user's grade authorities limited to user-type items. A match on the
        // target ID allows the action; otherwise NoPrivilegeException is thrown.
        for (GradeAuthority authority : AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                .findByUser(currentUserId, AuthorityQueryType.HAS_ANY,
                        QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", RoleType.USER)))) {
            if (StringUtils.equals(authority.getId(), userId)) {
                return;
            }
        }
        throw new NoPrivilegeException();
    }
}
