/*
 * Looks up, links, unlinks and deletes users, working only through the data-access objects of the
 * session given to the constructor. Every lookup starts from toUserEntityQueryCondition, which
 * maps the caller's column names, and then adds restrictions on the user id. Those restrictions
 * come either from id sets read from UserRoleMiddleEntity link rows (roleType DEP or CUSTOM) or
 * from subqueries over those rows or over ExtraPropertyEntity rows of type UserPropertyType.TYPE,
 * whose relatedId is a user id. Most lookups then hand the finished condition to the inherited
 * findUserWithTotalCountByEntityCondition. The authority lookups instead gather accept and reject
 * role id sets, reduce them to candidate user ids, and attach per-user authority details using a
 * parent cache shared within one call.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.extra.type.UserPropertyType;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.data.DataNode;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no fields of its own; all state lives behind getSession(), so the same instance can serve
 * any call order, and every write below is a separate DAO call with no transaction handling
 * visible here.
 */
public class UserControllerImpl extends AbstractController implements UserController {

    /**
     * The session is handed to the base class, and every DAO used in this class is fetched from it
     * again through getSession() on each call.
     */
    public UserControllerImpl(ControllerSession session) {
        super(session);
    }

    /**
     * When departmentId and postId are both null, no membership restriction is added, so the
     * result is every user matching userCondition; otherwise only users linked to a dep-role row
     * found by findDepRoleEntity are kept.
     */
    @Override
    public DataList<User> findByDepartmentAndPost(String departmentId, String postId, QueryCondition userCondition) throws Exception {
        // The caller's column names are mapped first; the id restriction added below is placed on
        // the converted condition, so it is not run through USER_MAPPER and must already use the
        // entity field name.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        if (departmentId != null || postId != null) {
            // Either id may be null here; the inherited findDepRoleEntity decides how a null id
            // narrows the dep-role rows.
            List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);

            // Link rows are matched on roleId alone, with no roleType filter, so this relies on
            // the dep-role ids from the previous step not colliding with custom-role ids.
            List<UserRoleMiddleEntity> middleEntityList = findUserRoleMiddleEntity(
                    CollectionUtil.mapToSet(depRoleEntityList, new CollectionUtil.MapIteratee<DepRoleEntity, String>() {
                        public String convert(DepRoleEntity item) {
                            return item.getId();
                        }
                    })
            );

            // mapToSet removes duplicates, so a user linked through several matching dep roles
            // appears once in the IN list.
            userEntityQuery.addRestriction(RestrictionFactory.in("id", CollectionUtil.mapToSet(middleEntityList, new CollectionUtil.MapIteratee<UserRoleMiddleEntity, Object>() {
                public Object convert(UserRoleMiddleEntity item) {
                    return item.getUserId();
                }
            })));
        }

        // The inherited helper returns the page of users together with the total count for the
        // same condition, which the debug line then reports.
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by department and post (departmentId={},postId={},condition={}) total count {}",
                resultList.getList().size(), departmentId, postId, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Passes an empty post id rather than null, so the membership branch in
     * findByDepartmentAndPost always runs and findDepRoleEntity decides which rows an empty post
     * id selects.
     */
    @Override
    public DataList<User> findByDepartment(String departmentId, QueryCondition userCondition) throws Exception {
        return findByDepartmentAndPost(departmentId, "", userCondition);
    }

    /**
     * Users are kept only if some link row has roleId equal to customRoleId; that lookup does not
     * filter on roleType, so the id alone decides membership.
     */
    @Override
    public DataList<User> findByCustomRole(String customRoleId, QueryCondition userCondition) throws Exception {
        List<UserRoleMiddleEntity> middleEntityList = findUserRoleMiddleEntity(customRoleId);

        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        userEntityQuery.addRestriction(RestrictionFactory.in("id", CollectionUtil.mapToSet(middleEntityList, new CollectionUtil.MapIteratee<UserRoleMiddleEntity, Object>() {
            public Object convert(UserRoleMiddleEntity item) {
                return item.getUserId();
            }
        })));

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} users by custom role (customRoleId={},condition={}) total count {}",
                resultList.getList().size(), customRoleId, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Same as the four-argument overload with a null class, which is passed through unchanged to
     * the role and detail lookups.
     */
    @Override
    public List<User> findByAuthority(String authorityId, AuthorityQueryType queryType, QueryCondition userCondition) throws Exception {
        return findByAuthority(authorityId, null, queryType, userCondition);
    }

    /**
     * A null authorityId returns an empty list without touching the DAOs. With a null or ALL query
     * type every user matching userCondition is returned with details; HAS_ANY and HAS_NONE first
     * collect accept and reject role id sets for the USER, CUSTOM and DEP role types; any other
     * query type leaves the list empty. Whatever is returned then gets its extra properties
     * attached in one batched lookup.
     */
    @Override
    public List<User> findByAuthority(String authorityId, Class cls, AuthorityQueryType queryType, QueryCondition userCondition) throws Exception {
        List<User> resultList = new ArrayList<User>();

        if (authorityId != null) {
            // Both maps are loaded once here and shared by every per-user detail lookup, instead
            // of being reloaded for each user.
            final Map<String, DepartmentEntity> departmentEntityMap = findDepartmentEntityAsMap();
            final Map<String, PostEntity> postEntityMap = findPostEntityAsMap();

            // A null query type is handled exactly like AuthorityQueryType.ALL.
            if (queryType == null || queryType == AuthorityQueryType.ALL) {
                resultList = findByAuthorityAll(userCondition, authorityId, cls, departmentEntityMap, postEntityMap);
            } else {
                // findRoleByAuthorityObject fills the accept and reject sets it is given. The USER
                // sets are later merged straight into user id sets, so their entries are used as
                // user ids; remove(String) likewise deletes authority rows whose roleId is the
                // user id.
                Set<String> acceptUserRoleIdSet = new HashSet<String>();
                Set<String> acceptCustomRoleIdSet = new HashSet<String>();
                Set<String> acceptDepRoleIdSet = new HashSet<String>();

                Set<String> rejectUserRoleIdSet = new HashSet<String>();
                Set<String> rejectCustomRoleIdSet = new HashSet<String>();
                Set<String> rejectDepRoleIdSet = new HashSet<String>();

                findRoleByAuthorityObject(authorityId, cls, RoleType.USER, acceptUserRoleIdSet, rejectUserRoleIdSet);
                findRoleByAuthorityObject(authorityId, cls, RoleType.CUSTOM, acceptCustomRoleIdSet, rejectCustomRoleIdSet);

                findRoleByAuthorityObject(authorityId, cls, RoleType.DEP, acceptDepRoleIdSet, rejectDepRoleIdSet);

                // The HAS_ANY branch receives no reject set for custom roles and the HAS_NONE
                // branch no accept set for custom roles, matching the helpers' signatures; only
                // the other four sets take part in each.
                if (queryType == AuthorityQueryType.HAS_ANY) {
                    resultList = findByAuthorityAny(userCondition, authorityId, cls, departmentEntityMap, postEntityMap,
                            acceptUserRoleIdSet, acceptCustomRoleIdSet, acceptDepRoleIdSet, rejectUserRoleIdSet, rejectDepRoleIdSet);
                } else if (queryType == AuthorityQueryType.HAS_NONE) {
                    resultList = findByAuthorityNone(userCondition, authorityId, cls, departmentEntityMap, postEntityMap,
                            acceptUserRoleIdSet, acceptDepRoleIdSet, rejectUserRoleIdSet, rejectCustomRoleIdSet, rejectDepRoleIdSet);
                }
            }
        }

        // Skips the batched property query when there are no users, so an empty id set is never
        // sent to findUserExtraPropertyEntityList.
        if (resultList.size() > 0) {
            Set<String> userIdSet = CollectionUtil.mapToSet(resultList, new CollectionUtil.SafeMapIteratee<User, String>() {
                public String convert(User item) {
                    return item.getId();
                }
            });
            // One query loads extra properties for all result users, grouped by user id; a user
            // with no rows gets whatever extraMap.get returns for a missing key.
            Map<String, List<ExtraPropertyEntity>> extraMap = findUserExtraPropertyEntityList(userIdSet);

            for (User user : resultList) {
                this.putUserExtraProperties(user, extraMap.get(user.getId()));
            }
        }

        FineLoggerFactory.getLogger().debug("Found {} users by authority (authorityId={},queryType={},condition={})",
                resultList.size(), authorityId, queryType, userCondition);

        return resultList;
    }

    /**
     * Links a user to the dep-role row for an exact department and post pair. Nulls are rejected
     * up front, a missing pair throws IllegalArgumentException, and an existing link makes the
     * call a silent no-op, so repeated calls leave at most one link per user and dep role.
     */
    @Override
    public void addUserToDepartmentAndPost(String userId, String departmentId, String postId) throws Exception {
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }

        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                        .addRestriction(RestrictionFactory.eq("postId", postId))
        );
        // No dep-role row means the department and post are not related, so nothing is written and
        // the caller gets IllegalArgumentException.
        if (depRoleEntityList.size() == 0) {
            throw new IllegalArgumentException("No relationship between department and post");
        }

        // If several rows match the pair, only the first returned is used for both the duplicate
        // check and the new link.
        DepRoleEntity depRoleEntity = depRoleEntityList.get(0);

        List<UserRoleMiddleEntity> middleEntityList = getSession().getUserRoleMiddleDAO().find(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleId", depRoleEntity.getId()))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                        .addRestriction(RestrictionFactory.eq("userId", userId))
        );
        // Returning early keeps the user/role link unique; no log line is written on this path.
        if (middleEntityList.size() > 0) {
            return;
        }

        // The link gets a freshly generated id and roleType DEP, which is what the DEP-filtered
        // lookups elsewhere in this class match on.
        UserRoleMiddleEntity entity = new UserRoleMiddleEntity()
                .id(UUIDUtil.generate())
                .userId(userId)
                .roleType(RoleType.DEP)
                .roleId(depRoleEntity.getId());
        getSession().getUserRoleMiddleDAO().add(entity);

        FineLoggerFactory.getLogger().info("Added user(id={}) to department(id={}) and post(id={})", userId, departmentId, postId);
    }

    /**
     * Passes an empty post id, so the pair lookup needs a dep-role row whose postId matches that
     * value; otherwise the call throws IllegalArgumentException.
     */
    @Override
    public void addUserToDepartment(String userId, String departmentId) throws Exception {
        addUserToDepartmentAndPost(userId, departmentId, "");
    }

    /**
     * Mirror of addUserToDepartment: the department id is empty, so a dep-role row must match that
     * empty value for the link to be created.
     */
    @Override
    public void addUserToPost(String userId, String postId) throws Exception {
        addUserToDepartmentAndPost(userId, "", postId);
    }

    /**
     * Only null ids are rejected; neither the user nor the custom role is checked for existence,
     * so a link can be written for any id pair. A matching existing CUSTOM link makes the call a
     * silent no-op.
     */
    @Override
    public void addUserToCustomRole(String userId, String customRoleId) throws Exception {
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }
        if (customRoleId == null) {
            throw new IllegalArgumentException("customRoleId is required");
        }

        List<UserRoleMiddleEntity> middleEntityList = getSession().getUserRoleMiddleDAO().find(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleId", customRoleId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                        .addRestriction(RestrictionFactory.eq("userId", userId))
        );
        if (middleEntityList.size() > 0) {
            return;
        }

        // roleType CUSTOM is what findCustomRoleMiddleEntity, getCustomRoleUserIdSet and
        // isUserInCustomRole filter on, so the type must be set for the link to be found again.
        UserRoleMiddleEntity entity = new UserRoleMiddleEntity()
                .id(UUIDUtil.generate())
                .userId(userId)
                .roleType(RoleType.CUSTOM)
                .roleId(customRoleId);
        getSession().getUserRoleMiddleDAO().add(entity);

        FineLoggerFactory.getLogger().info("Added user(id={}) to custom role(id={})", userId, customRoleId);
    }

    /**
     * Resolves the department and post pair to its dep-role row exactly as the add method does,
     * then deletes every DEP link between that row and the user; the info line is logged whether
     * or not a link existed.
     */
    @Override
    public void removeUserFromDepartmentAndPost(String userId, String departmentId, String postId) throws Exception {
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }

        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                        .addRestriction(RestrictionFactory.eq("postId", postId))
        );
        // An unrelated department and post pair throws IllegalArgumentException before any delete
        // is attempted.
        if (depRoleEntityList.size() == 0) {
            throw new IllegalArgumentException("No relationship between department and post");
        }

        DepRoleEntity depRoleEntity = depRoleEntityList.get(0);

        // The removal matches roleId, roleType and userId together, so the user's links to other
        // dep roles or to custom roles stay in place.
        getSession().getUserRoleMiddleDAO().remove(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleId", depRoleEntity.getId()))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                        .addRestriction(RestrictionFactory.eq("userId", userId))
        );

        FineLoggerFactory.getLogger().info("Removed user(id={}) from department(id={}) and post(id={})", userId, departmentId, postId);
    }

    @Override
    public void removeUserFromDepartment(String userId, String departmentId) throws Exception {
        // Uses the same empty post id convention as addUserToDepartment, so it only finds the
        // dep-role row that call would have used.
        removeUserFromDepartmentAndPost(userId, departmentId, "");
    }

    @Override
    public void removeUserFromPost(String userId, String postId) throws Exception {
        // Uses the same empty department id convention as addUserToPost.
        removeUserFromDepartmentAndPost(userId, "", postId);
    }

    /**
     * Deletes only CUSTOM links between this user and this role; no dep-role lookup is needed
     * because the custom role id is used directly as roleId.
     */
    @Override
    public void removeUserFromCustomRole(String userId, String customRoleId) throws Exception {
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }
        if (customRoleId == null) {
            throw new IllegalArgumentException("customRoleId is required");
        }

        getSession().getUserRoleMiddleDAO().remove(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleId", customRoleId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                        .addRestriction(RestrictionFactory.eq("userId", userId))
        );

        FineLoggerFactory.getLogger().info("Removed user(id={}) from custom role(id={})", userId, customRoleId);
    }

    /**
     * A null record throws IllegalArgumentException. When the id fails the inherited isValidString
     * check, a generated id is set on the caller's record before it is converted and stored, so
     * the caller can read the new id afterwards. Extra properties and memberships are not written
     * here.
     */
    @Override
    public void add(User record) throws Exception {
        if (record == null) {
            throw new IllegalArgumentException("User could not be null");
        }
        if (!isValidString(record.getId())) {
            record.setId(UUIDUtil.generate());
        }
        getSession().getUserDAO().add(EntityConvertUtil.toUserEntity(record));
        FineLoggerFactory.getLogger().info("Added user {}", record);
    }

    /**
     * The user row is read first, and extra properties are fetched only when a user was found; an
     * unknown id returns null and is only logged at debug level.
     */
    @Override
    public User getById(String id) throws Exception {
        User user = EntityConvertUtil.toUser(getSession().getUserDAO().getById(id));
        if (user != null) {
            // Extra properties are matched by relatedId and by type UserPropertyType.TYPE, the
            // same pair used when product types and password change times are written.
            List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("relatedId", user.getId()))
                    .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
            );

            putUserExtraProperties(user, extraPropertyEntityList);

            FineLoggerFactory.getLogger().debug("Found user by id (id={})", id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find user by id (id={})", id);
        }

        return user;
    }

    /**
     * Writes only the converted user entity; memberships and extra-property rows such as product
     * types are left as they are.
     */
    @Override
    public void update(User record) throws Exception {
        getSession().getUserDAO().update(EntityConvertUtil.toUserEntity(record));
        FineLoggerFactory.getLogger().info("Updated user {}", record);
    }

    /**
     * Deletes in dependent-first order: the user's link rows, authority rows whose roleId is this
     * user id with roleType USER, the user's extra properties, and finally the user row, so no
     * step leaves rows still pointing at a user that is already gone.
     */
    @Override
    public void remove(String id) throws Exception {
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("userId", id))
        );
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", id))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
        );
        getSession().getExtraPropertyDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("relatedId", id))
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
        );
        getSession().getUserDAO().remove(id);

        FineLoggerFactory.getLogger().info("Removed user by id (id={})", id);
    }

    /**
     * Matching user ids are read first because the dependent rows are keyed by user id, not by the
     * user columns the condition refers to. The four deletes then run in the same order as
     * remove(String), each restricted by IN over that id set.
     */
    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        Set<String> userIdSet = CollectionUtil.mapToSet(getSession().getUserDAO().find(toUserEntityQueryCondition(queryCondition)), new CollectionUtil.MapIteratee<UserEntity, String>() {
            @Override
            public String convert(UserEntity item) {
                return item.getId();
            }
        });
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("userId", userIdSet))
        );
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("roleId", userIdSet))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
        );
        getSession().getExtraPropertyDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("relatedId", userIdSet))
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
        );
        getSession().getUserDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("id", userIdSet))
        );

        FineLoggerFactory.getLogger().info("Removed user by query condition (condition={})", queryCondition);
    }

    /**
     * Returns a plain list without a total count, using the inherited findUserByEntityCondition on
     * the mapped condition.
     */
    @Override
    public List<User> find(QueryCondition queryCondition) throws Exception {
        List<User> resultList = findUserByEntityCondition(toUserEntityQueryCondition(queryCondition));
        FineLoggerFactory.getLogger().debug("Found {} users by query condition (condition={})",
                resultList.size(), queryCondition);

        return resultList;
    }

    /**
     * Like getById but the single row comes from the condition; extra properties are loaded only
     * when a user was found, and null is returned otherwise.
     */
    @Override
    public User findOne(QueryCondition queryCondition) throws Exception {
        User user = EntityConvertUtil.toUser(getSession().getUserDAO().findOne(toUserEntityQueryCondition(queryCondition)));
        if (user != null) {
            List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("relatedId", user.getId()))
                    .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
            );

            putUserExtraProperties(user, extraPropertyEntityList);

            FineLoggerFactory.getLogger().debug("Found user by condition {}", queryCondition);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find user by condition {}", queryCondition);
        }

        return user;
    }

    /**
     * Same as find but returns the list together with the total count for the mapped condition.
     */
    @Override
    public DataList<User> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(toUserEntityQueryCondition(queryCondition));
        FineLoggerFactory.getLogger().debug("Found {} users by query condition (condition={}) total count {}",
                resultList.getList().size(), queryCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Keeps users that own at least one product-type property row for typeKey. Strict mode needs
     * the name to equal the key exactly; otherwise any name starting with it counts, so key "X"
     * matches rows named "X" and "XY" but strict mode matches only "X". A null typeKey throws
     * IllegalArgumentException.
     */
    @Override
    public DataList<User> findByUserProductType(UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(
                toUserEntityQueryCondition(userCondition).addRestriction(
                        RestrictionFactory.inQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, isTypeKeyStrict))
                )
        );

        FineLoggerFactory.getLogger().debug("Found {} users by typeKey ({}) and query condition (condition={}) total count {}",
                resultList.getList().size(), typeKey.getKey(), userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Both arguments are required. The single restriction from
     * createUserIdSetBetweenProductionTypeSubQuery keeps users with a name under typeKey and none
     * under any valid excluded key; unlike its siblings, this method writes no debug line.
     */
    @Override
    public DataList<User> findBetweenUserProductTypes(UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        if (excludeTypeKeys == null) {
            throw new IllegalArgumentException("excludeTypeKeys should not be null");
        }

        return findUserWithTotalCountByEntityCondition(
                toUserEntityQueryCondition(userCondition).addRestriction(
                        createUserIdSetBetweenProductionTypeSubQuery(typeKey, excludeTypeKeys)
                )
        );
    }

    /**
     * Checks that the user row exists, then inserts a new property row named after the key with no
     * value. Each call inserts another row without first looking for an existing one with the same
     * name.
     */
    @Override
    public void addUserProductType(String userId, UserProductTypeKey typeKey) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        UserEntity userEntity = getSession().getUserDAO().getById(userId);
        if (userEntity == null) {
            throw new IllegalArgumentException("User with id " + userId + " not exist");
        }
        getSession().getExtraPropertyDAO().add(
                new ExtraPropertyEntity()
                        .id(UUIDUtil.generate())
                        .name(typeKey.getKey())
                        .relatedId(userId)
                        .type(UserPropertyType.TYPE)
        );

        FineLoggerFactory.getLogger().info("Added user {} to product type {}", userId, typeKey);
    }

    /**
     * Deletes every property row of this user whose name starts with the key, then inserts one row
     * whose value is the change time in epoch milliseconds as a string, so only the newest time
     * remains. For example, a time one second after the epoch is stored as "1000". changeTime must
     * not be null, since getTime() is called after the old rows are removed.
     */
    @Override
    public void addPasswordChangeTime(String userId, PasswordChangeTimeKey typeKey, Date changeTime) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        UserEntity userEntity = getSession().getUserDAO().getById(userId);
        if (userEntity == null) {
            throw new IllegalArgumentException("User with id " + userId + " not exist");
        }

        getSession().getExtraPropertyDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("relatedId", userId))
                .addRestriction(RestrictionFactory.startWith("name", typeKey.getKey()))
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
        );

        getSession().getExtraPropertyDAO().add(
                new ExtraPropertyEntity()
                        .id(UUIDUtil.generate())
                        .name(typeKey.getKey())
                        .relatedId(userId)
                        .type(UserPropertyType.TYPE)
                        .value(String.valueOf(changeTime.getTime()))
        );

        FineLoggerFactory.getLogger().info("Added user {} to change password time {}", userId, changeTime);
    }

    /**
     * Removal matches by name prefix, so removing key "X" also deletes the user's rows named "XY"
     * or any other name beginning with "X".
     */
    @Override
    public void removeUserProductType(String userId, UserProductTypeKey typeKey) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        if (userId == null) {
            throw new IllegalArgumentException("userId should not be null");
        }
        getSession().getExtraPropertyDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("relatedId", userId))
                .addRestriction(RestrictionFactory.startWith("name", typeKey.getKey()))
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
        );

        FineLoggerFactory.getLogger().info("Removed user {} from product type {}", userId, typeKey);
    }

    /**
     * Complement of findByDepartmentAndPost: the same link rows are looked up, but their users are
     * excluded with NOT IN. When both ids are null no restriction is added, so every user matching
     * the condition is returned.
     */
    @Override
    public DataList<User> findNotOfDepartmentOrPost(String departmentId, String postId, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        if (departmentId != null || postId != null) {
            List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);

            List<UserRoleMiddleEntity> middleEntityList = findUserRoleMiddleEntity(
                    CollectionUtil.mapToSet(depRoleEntityList, new CollectionUtil.MapIteratee<DepRoleEntity, String>() {
                        public String convert(DepRoleEntity item) {
                            return item.getId();
                        }
                    })
            );
            // NOT IN over the linked user ids removes every user tied to any dep-role row the
            // lookup returned.
            userEntityQuery.addRestriction(RestrictionFactory.notIn("id", CollectionUtil.mapToSet(middleEntityList, new CollectionUtil.MapIteratee<UserRoleMiddleEntity, Object>() {
                public Object convert(UserRoleMiddleEntity item) {
                    return item.getUserId();
                }
            })));
        }

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by not of department or post (departmentId={},postId={},condition={}) total count {}",
                resultList.getList().size(), departmentId, postId, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Restrictions are combined with AND: membership in the custom role when customRoleId is
     * given, and membership in one of the listed dep roles. With containsNoDepRoleUser the
     * dep-role part also admits users who have no DEP link at all. A null or empty depRoleList
     * leaves userIdSet empty, so only that second branch can admit anyone.
     */
    @Override
    public DataList<User> findByDepRoleAndCustomRole(List<DepRole> depRoleList, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
        Set<String> userIdSet = new HashSet<String>();

        if (depRoleList != null && depRoleList.size() > 0) {
            userIdSet.addAll(getDepRoleUserIdSet(depRoleList));
        }

        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);

        if (customRoleId != null) {
            // The custom role's user ids are read into memory and sent as an IN list, not as a
            // subquery.
            userEntityQuery.addRestriction(RestrictionFactory.in("id", getCustomRoleUserIdSet(customRoleId)));
        }

        if (containsNoDepRoleUser) {
            // Example: dep-role users {u1}; with the flag set, u1 and every user with no DEP link
            // pass, while a user linked only to another dep role fails both sides of the OR.
            userEntityQuery.addRestriction(RestrictionFactory.or(RestrictionFactory.in("id", userIdSet), RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.in("id", userIdSet));
        }

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by depRole and customRoleId (customRoleId={},containsNoDepRoleUser={},condition={}) total count {}",
                resultList.getList().size(), customRoleId, containsNoDepRoleUser, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Same as findByDepRoleAndCustomRole except the custom role becomes an exclusion: users linked
     * to customRoleId are removed with NOT IN, and the dep-role and containsNoDepRoleUser logic is
     * unchanged.
     */
    @Override
    public DataList<User> findInDepRoleAndNotOfCustomRole(List<DepRole> depRoleList, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
        Set<String> userIdSet = new HashSet<String>();
        if (depRoleList != null && depRoleList.size() > 0) {
            userIdSet.addAll(getDepRoleUserIdSet(depRoleList));
        }

        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);

        if (customRoleId != null) {
            userEntityQuery.addRestriction(RestrictionFactory.notIn("id", getCustomRoleUserIdSet(customRoleId)));
        }

        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(RestrictionFactory.in("id", userIdSet), RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.in("id", userIdSet));
        }

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by depRole and not of customRoleId (customRoleId={},containsNoDepRoleUser={},condition={}) total count {}",
                resultList.getList().size(), customRoleId, containsNoDepRoleUser, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Same shape as findByDepRoleAndCustomRole but filters on product type through a subquery; a
     * null typeKey skips that filter, unlike findByUserProductType, which throws on null.
     */
    @Override
    public DataList<User> findByDepRoleAndUserProductType(List<DepRole> depRoleList, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        Set<String> userIdSet = new HashSet<String>();

        if (depRoleList != null && depRoleList.size() > 0) {
            userIdSet.addAll(getDepRoleUserIdSet(depRoleList));
        }

        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);

        if (typeKey != null) {
            // isTypeKeyStrict picks an exact name match or a prefix match inside the subquery; see
            // createUserIdSetByProductionTypeSubQuery.
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, isTypeKeyStrict)));
        }

        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(RestrictionFactory.in("id", userIdSet), RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.in("id", userIdSet));
        }

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by depRole and typeKey (typeKey={},containsNoDepRoleUser={},isTypeKeyStrict={},condition={}) total count {}",
                resultList.getList().size(), typeKey, containsNoDepRoleUser, isTypeKeyStrict, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Inverse of findByDepRoleAndUserProductType for the product type: owners of the key are
     * excluded with NOT IN, and a null typeKey again skips that part.
     */
    @Override
    public DataList<User> findInDepRoleAndNotOfUserProductType(List<DepRole> depRoleList, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        Set<String> userIdSet = new HashSet<String>();

        if (depRoleList != null && depRoleList.size() > 0) {
            userIdSet.addAll(getDepRoleUserIdSet(depRoleList));
        }

        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);

        if (typeKey != null) {
            userEntityQuery.addRestriction(RestrictionFactory.notInQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, isTypeKeyStrict)));
        }

        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(RestrictionFactory.in("id", userIdSet), RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.in("id", userIdSet));
        }

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by depRole and not of typeKey (typeKey={},containsNoDepRoleUser={},isTypeKeyStrict={},condition={}) total count {}",
                resultList.getList().size(), typeKey, containsNoDepRoleUser, isTypeKeyStrict, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Complement of findByCustomRole: users with any link row whose roleId is customRoleId are
     * excluded, again without a roleType filter.
     */
    @Override
    public DataList<User> findNotOfCustomRole(String customRoleId, QueryCondition userCondition) throws Exception {
        List<UserRoleMiddleEntity> middleEntityList = findUserRoleMiddleEntity(customRoleId);

        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        userEntityQuery.addRestriction(RestrictionFactory.notIn("id", CollectionUtil.mapToSet(middleEntityList, new CollectionUtil.MapIteratee<UserRoleMiddleEntity, Object>() {
            public Object convert(UserRoleMiddleEntity item) {
                return item.getUserId();
            }
        })));

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} users not of custom role (customRoleId={},condition={}) total count {}",
                resultList.getList().size(), customRoleId, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Complement of findByUserProductType: users owning a matching property row are excluded by a
     * NOT IN subquery; a null typeKey throws.
     */
    @Override
    public DataList<User> findNotOfUserProductType(UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(
                toUserEntityQueryCondition(userCondition).addRestriction(
                        RestrictionFactory.notInQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, isTypeKeyStrict))
                )
        );

        FineLoggerFactory.getLogger().debug("Found {} users not of typeKey ({}) and query condition (condition={}) total count {}",
                resultList.getList().size(), typeKey.getKey(), userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Stand-alone users are those with no link row of any role type, DEP or CUSTOM, as decided by
     * a NOT IN subquery over all distinct link user ids.
     */
    @Override
    public DataList<User> findStandAlongUser(QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                .addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery()));

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} stand-along users with query condition (condition={}) total count {}",
                resultList.getList().size(), userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Stand-alone users who own a product-type row for typeKey; the match here is always by
     * prefix, since strict is fixed to false.
     */
    @Override
    public DataList<User> findStandAlongUserWithProductType(UserProductTypeKey typeKey, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                .addRestriction(
                        RestrictionFactory.inQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, false))
                )
                .addRestriction(
                        RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery())
                );

        return findUserWithTotalCountByEntityCondition(userEntityQuery);
    }

    /**
     * Stand-alone users who own no product-type row starting with typeKey; both conditions are NOT
     * IN subqueries joined by AND.
     */
    @Override
    public DataList<User> findStandAlongUserNotOfProductType(UserProductTypeKey typeKey, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition).addRestriction(
                RestrictionFactory.notInQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, false))
        ).addRestriction(
                RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery())
        );

        return findUserWithTotalCountByEntityCondition(userEntityQuery);
    }

    /**
     * Unlike findStandAlongUser, only DEP links count, so a user linked only to custom roles is
     * still returned.
     */
    @Override
    public DataList<User> findNoDepRoleUser(QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                .addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery()));

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} not dep role users with query condition (condition={}) total count {}",
                resultList.getList().size(), userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Returns users in any listed dep role, plus users with no link row of any type. A null or
     * empty list reduces this to the stand-alone users only.
     */
    @Override
    public DataList<User> findUserOfDepRoleAndStandAlong(List<DepRole> depRoleList, QueryCondition userCondition) throws Exception {
        Set<String> userIdSet = new HashSet<String>();

        if (depRoleList != null && depRoleList.size() > 0) {
            userIdSet.addAll(getDepRoleUserIdSet(depRoleList));
        }

        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                .addRestriction(RestrictionFactory.or(RestrictionFactory.in("id", userIdSet),
                        RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery())));

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} dep role or stand-along users with query condition (condition={}) total count {}",
                resultList.getList().size(), userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Custom-role counterpart of findUserOfDepRoleAndStandAlong: users linked to any listed custom
     * role, OR users with no link row at all.
     */
    @Override
    public DataList<User> findUserOfCustomRoleAndStandAlong(List<String> customRoleIdList, QueryCondition userCondition) throws Exception {
        Set<String> userIdSet = new HashSet<String>();

        if (customRoleIdList != null && customRoleIdList.size() > 0) {
            userIdSet.addAll(getCustomRoleUserIdSet(customRoleIdList));
        }

        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                .addRestriction(RestrictionFactory.or(RestrictionFactory.in("id", userIdSet),
                        RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery())));

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} custom role or stand-along users with query condition (condition={}) total count {}",
                resultList.getList().size(), userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Users in any listed dep role; with containsNoDepRoleUser, users lacking any DEP link are
     * added through the OR.
     */
    @Override
    public DataList<User> findInDepRole(List<DepRole> depRoleList, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
        Set<String> userIdSet = new HashSet<String>();
        if (depRoleList != null && depRoleList.size() > 0) {
            userIdSet.addAll(getDepRoleUserIdSet(depRoleList));
        }

        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);

        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(RestrictionFactory.in("id", userIdSet), RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.in("id", userIdSet));
        }

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} users by depRole (containsNoDepRoleUser={},condition={}) total count {}",
                resultList.getList().size(), containsNoDepRoleUser, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * Stand-alone users who pass the between-product-types restriction; both arguments are
     * required and no debug line is written.
     */
    @Override
    public DataList<User> findStandAlongUserAndBetweenProductTypes(UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        if (excludeTypeKeys == null) {
            throw new IllegalArgumentException("excludeTypeKey should not be null");
        }

        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                .addRestriction(
                        createUserIdSetBetweenProductionTypeSubQuery(typeKey, excludeTypeKeys)
                )
                .addRestriction(
                        RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery())
                );

        return findUserWithTotalCountByEntityCondition(userEntityQuery);
    }

    /**
     * Combines three AND-ed parts: the between-product-types restriction, then membership in the
     * listed dep roles, optionally widened to users without any DEP link.
     */
    @Override
    public DataList<User> findInDepRoleAndBetweenUserProductTypes(List<DepRole> depRoleList, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        if (excludeTypeKeys == null) {
            throw new IllegalArgumentException("excludeTypeKey should not be null");
        }

        Set<String> userIdSet = new HashSet<String>();
        if (depRoleList != null && depRoleList.size() > 0) {
            userIdSet.addAll(getDepRoleUserIdSet(depRoleList));
        }

        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);

        userEntityQuery.addRestriction(
                createUserIdSetBetweenProductionTypeSubQuery(typeKey, excludeTypeKeys)
        );

        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(RestrictionFactory.in("id", userIdSet), RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.in("id", userIdSet));
        }

        return findUserWithTotalCountByEntityCondition(userEntityQuery);
    }

    /**
     * A null username returns null without a query. Only the id column is projected; if several
     * rows share the name, the first one returned is used, and no match gives null.
     */
    @Override
    public String getIdByUsername(String username) throws Exception {
        if (username == null) {
            return null;
        }
        List<Object> idList = getSession().getUserDAO().findInProjection(QueryFactory.create().addRestriction(
                RestrictionFactory.eq("userName", username)
        ), new String[]{"id"});
        return idList.isEmpty() ? null : (String) idList.get(0);
    }

    /**
     * Counts CUSTOM links for the exact pair instead of loading them; either id being null
     * short-circuits to false.
     */
    @Override
    public boolean isUserInCustomRole(String userId, String customRoleId) throws Exception {
        if (userId == null || customRoleId == null) {
            return false;
        }

        long count = getSession().getUserRoleMiddleDAO().count(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId))
                .addRestriction(RestrictionFactory.eq("roleId", customRoleId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)));

        return count > 0;
    }

    /**
     * 将QueryCondition中field映射成UserEntity的字段名
     *
     * @param queryCondition 查询条件
     * @return 转换后的查询条件
     */
    private QueryCondition toUserEntityQueryCondition(final QueryCondition queryCondition) {
        // A null condition becomes a fresh empty one, so callers can always add restrictions to
        // the result without a null check.
        return queryCondition != null ? queryCondition.convertRestrictionColumnNames(EntityMapper.USER_MAPPER.getMap()) : QueryFactory.create();
    }

    /**
     * Matches link rows of any roleType whose roleId is in the set; callers pass dep-role ids.
     */
    private List<UserRoleMiddleEntity> findUserRoleMiddleEntity(Set<String> roleIdSet) throws Exception {
        return getSession().getUserRoleMiddleDAO().find(QueryFactory.create().addRestriction(
                RestrictionFactory.in("roleId", roleIdSet)
        ));
    }

    /**
     * Single-id variant that also ignores roleType; used for custom-role lookups.
     */
    private List<UserRoleMiddleEntity> findUserRoleMiddleEntity(String roleId) throws Exception {
        return getSession().getUserRoleMiddleDAO().find(QueryFactory.create().addRestriction(
                RestrictionFactory.eq("roleId", roleId)
        ));
    }

    /**
     * Candidate users are those linked to an accepted custom role, plus users in the dep roles the
     * tree walk keeps with isAllow true, plus the accepted user ids, minus the rejected user ids.
     * For example, link users {u1,u2} with accept {u3} and reject {u2} give {u1,u3}. Each survivor
     * matching userCondition then gets its authority detail list.
     */
    private List<User> findByAuthorityAny(QueryCondition userCondition, final String authorityId, final Class cls,
                                          final Map<String, DepartmentEntity> departmentEntityMap, final Map<String, PostEntity> postEntityMap,
                                          Set<String> acceptUserRoleIdSet,
                                          Set<String> acceptCustomRoleIdSet,
                                          Set<String> acceptDepRoleIdSet,
                                          Set<String> rejectUserRoleIdSet,
                                          Set<String> rejectDepRoleIdSet) throws Exception {
        List<UserRoleMiddleEntity> roleMiddleEntityList = new ArrayList<UserRoleMiddleEntity>();
        roleMiddleEntityList.addAll(
                findCustomRoleMiddleEntity(acceptCustomRoleIdSet)
        );

        roleMiddleEntityList.addAll(
                findDepRoleMiddleEntity(true, acceptDepRoleIdSet, rejectDepRoleIdSet, departmentEntityMap)
        );

        // The link rows of both kinds are reduced to distinct user ids before the user-level
        // accept and reject sets are applied.
        Set<String> userIdRoleMiddleEntityIdSet = toUserIdRoleMiddleEntityIdSet(roleMiddleEntityList);
        Set<String> roleMiddleEntityUserIdSet = mergeRoleMiddleEntityUserIdSetOfAllow(userIdRoleMiddleEntityIdSet, acceptUserRoleIdSet, rejectUserRoleIdSet);

        // userCondition is AND-ed with IN over the candidate ids, so only users matching both are
        // loaded.
        List<UserEntity> userEntityList = findUserEntityByConditionAndIdList(userCondition, roleMiddleEntityUserIdSet);

        // One parent dep-role cache is shared by all users in this call, so repeated parent
        // lookups during detail building are resolved once; a new cache is made on each call.
        final Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();
        return CollectionUtil.map(userEntityList, new CollectionUtil.MapIteratee<UserEntity, User>() {
            @Override
            public User convert(UserEntity item) throws Exception {
                List<AuthorityDetail> detailList = findAuthorityDetailListOfUser(item.getId(), authorityId, cls, departmentEntityMap, postEntityMap, cachedParentDepRoleEntityIdMap);
                return EntityConvertUtil.toUser(item, detailList);
            }
        });
    }

    /**
     * Candidates are users who are both in a rejected custom role and in a dep role the tree walk
     * keeps with isAllow false, then the rejected user ids are added and the accepted user ids
     * removed. Example: custom users {u1,u2}, dep users {u2,u3}, reject {u4}, accept {u2} gives
     * {u2}, then {u2,u4}, then {u4}.
     */
    private List<User> findByAuthorityNone(QueryCondition userCondition, final String authorityId, final Class cls,
                                           final Map<String, DepartmentEntity> departmentEntityMap, final Map<String, PostEntity> postEntityMap,
                                           Set<String> acceptUserRoleIdSet,
                                           Set<String> acceptDepRoleIdSet,
                                           Set<String> rejectUserRoleIdSet,
                                           Set<String> rejectCustomRoleIdSet,
                                           Set<String> rejectDepRoleIdSet) throws Exception {
        //先查出自定义角色中无相关权限的
        List<UserRoleMiddleEntity> roleMiddleEntityInCustomList = findCustomRoleMiddleEntity(rejectCustomRoleIdSet);
        List<UserRoleMiddleEntity> roleMiddleEntityInDepList = findDepRoleMiddleEntity(false, acceptDepRoleIdSet, rejectDepRoleIdSet, departmentEntityMap);
        // toUserIdSet intersects the two lists, so membership on only one side is not enough here.
        Set<String> roleUserIdSet = toUserIdSet(roleMiddleEntityInCustomList, roleMiddleEntityInDepList);
        Set<String> roleMiddleEntityUserIdSet = mergeRoleMiddleEntityUserIdSetOfDisallow(roleUserIdSet, acceptUserRoleIdSet, rejectUserRoleIdSet);
        List<UserEntity> userEntityList = findUserEntityByConditionAndIdList(userCondition, roleMiddleEntityUserIdSet);

        final Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();
        return CollectionUtil.map(userEntityList, new CollectionUtil.MapIteratee<UserEntity, User>() {
            @Override
            public User convert(UserEntity item) throws Exception {
                List<AuthorityDetail> detailList = findAuthorityDetailListOfUser(item.getId(), authorityId, cls, departmentEntityMap, postEntityMap, cachedParentDepRoleEntityIdMap);
                return EntityConvertUtil.toUser(item, detailList);
            }
        });
    }

    /**
     * No role filtering at all: every user matching the condition is loaded and given its detail
     * list for this authority.
     */
    private List<User> findByAuthorityAll(QueryCondition userCondition, final String authorityId, final Class cls,
                                          final Map<String, DepartmentEntity> departmentEntityMap, final Map<String, PostEntity> postEntityMap) throws Exception {
        List<UserEntity> userEntityList = getSession().getUserDAO().find(
                toUserEntityQueryCondition(userCondition)
        );

        final Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();
        return CollectionUtil.map(userEntityList, new CollectionUtil.MapIteratee<UserEntity, User>() {
            @Override
            public User convert(UserEntity item) throws Exception {
                List<AuthorityDetail> detailList = findAuthorityDetailListOfUser(item.getId(), authorityId, cls, departmentEntityMap, postEntityMap, cachedParentDepRoleEntityIdMap);
                return EntityConvertUtil.toUser(item, detailList);
            }
        });
    }

    /**
     * Only CUSTOM links are returned for the given role ids.
     */
    private List<UserRoleMiddleEntity> findCustomRoleMiddleEntity(Set<String> customRoleEntityIdSet) throws Exception {
        return getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("roleId", customRoleEntityIdSet))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
        );
    }

    /**
     * Rebuilds the department dep-role tree on each call, lets findDepRoleInDepTree collect the
     * dep roles selected for the accept and reject sets in the chosen mode, and returns the DEP
     * link rows for those roles.
     */
    private List<UserRoleMiddleEntity> findDepRoleMiddleEntity(boolean isAllow, Set<String> acceptDepRoleIdSet, Set<String> rejectDepRoleIdSet, Map<String, DepartmentEntity> departmentEntityMap) throws Exception {
        DataNode<DepRoleEntity> depRoleEntityTree = generateDepRoleEntityTree(departmentEntityMap);

        List<DepRoleEntity> resultDepRoleList = new ArrayList<DepRoleEntity>();
        findDepRoleInDepTree(isAllow, depRoleEntityTree, acceptDepRoleIdSet, rejectDepRoleIdSet, resultDepRoleList, false);

        Set<String> resultDepRoleIdSet = CollectionUtil.mapToSet(resultDepRoleList, new CollectionUtil.MapIteratee<DepRoleEntity, String>() {
            @Override
            public String convert(DepRoleEntity item) throws Exception {
                return item.getId();
            }
        });

        // The roleType filter keeps custom-role links that happen to share an id out of the
        // result.
        return getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.in("roleId", resultDepRoleIdSet))
        );
    }

    /**
     * Applies the caller's condition and an IN on the candidate ids in a single user query.
     */
    private List<UserEntity> findUserEntityByConditionAndIdList(QueryCondition userCondition, Set<String> userEntityIdSet) throws Exception {
        return getSession().getUserDAO().find(
                toUserEntityQueryCondition(userCondition)
                        .addRestriction(RestrictionFactory.in("id", userEntityIdSet))
        );
    }

    /**
     * For each DepRole a query is built from its non-null ids only, so a DepRole with both ids
     * null adds no restriction and selects every dep-role row. One DAO query runs per entry, then
     * a single query loads the DEP links of all found rows joined by OR.
     */
    private Set<String> getDepRoleUserIdSet(List<DepRole> depRoleList) throws Exception {
        List<Restriction> orList = new ArrayList<Restriction>();
        for (DepRole depRole : depRoleList) {
            QueryCondition qc = QueryFactory.create();
            if (depRole.getDepartmentId() != null) {
                qc.addRestriction(RestrictionFactory.eq("departmentId", depRole.getDepartmentId()));
            }
            if (depRole.getPostId() != null) {
                qc.addRestriction(RestrictionFactory.eq("postId", depRole.getPostId()));
            }

            List<DepRoleEntity> entityList = getSession().getDepRoleDAO().find(qc);
            if (entityList.size() > 0) {
                for (DepRoleEntity depRoleEntity : entityList) {
                    // Each matching dep-role row adds one roleId equality, so a department given
                    // without a post expands to all of that department's dep roles.
                    orList.add(RestrictionFactory.eq("roleId", depRoleEntity.getId()));
                }
            }
        }

        List<UserRoleMiddleEntity> entityList = getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.or(orList))
        );

        // Returned as a set, so users linked to several selected dep roles appear once.
        return CollectionUtil.mapToSet(entityList, new CollectionUtil.SafeMapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) {
                return item.getUserId();
            }
        });
    }


    private Set<String> getCustomRoleUserIdSet(List<String> customRoleIdList) throws Exception {
        // Copying into a HashSet removes duplicate role ids before they go into the IN
        // restriction.
        Set<String> customRoleIdSet = new HashSet<String>(customRoleIdList);

        List<UserRoleMiddleEntity> entityList = getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.in("roleId", customRoleIdSet))
        );

        return CollectionUtil.mapToSet(entityList, new CollectionUtil.SafeMapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) {
                return item.getUserId();
            }
        });
    }

    /**
     * Single-role form of the previous method; the result is the set of user ids linked to that
     * role with roleType CUSTOM.
     */
    private Set<String> getCustomRoleUserIdSet(String customRoleId) throws Exception {
        List<UserRoleMiddleEntity> entityList = getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.eq("roleId", customRoleId))
        );
        return CollectionUtil.mapToSet(entityList, new CollectionUtil.SafeMapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) {
                return item.getUserId();
            }
        });
    }

    /**
     * Reduces link rows to their distinct user ids.
     */
    private static Set<String> toUserIdRoleMiddleEntityIdSet(List<UserRoleMiddleEntity> roleMiddleEntityList) throws Exception {
        return CollectionUtil.mapToSet(roleMiddleEntityList, new CollectionUtil.SafeMapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) {
                return item.getUserId();
            }
        });
    }

    /**
     * Mutates and returns the set it is given. Accepted ids are added before rejected ids are
     * removed, so an id in both ends up excluded; example: {u1} with accept {u2,u3} and reject
     * {u3} gives {u1,u2}.
     */
    private static Set<String> mergeRoleMiddleEntityUserIdSetOfAllow(Set<String> roleMiddleEntityUserIdSet,
                                                                     Set<String> acceptUserRoleIdSet,
                                                                     Set<String> rejectUserRoleIdSet) {
        roleMiddleEntityUserIdSet.addAll(acceptUserRoleIdSet);
        roleMiddleEntityUserIdSet.removeAll(rejectUserRoleIdSet);
        return roleMiddleEntityUserIdSet;
    }

    /**
     * The order is reversed from the allow merge: rejected ids are added first and accepted ids
     * removed last, so an id present in both sets is left out of the result.
     */
    private static Set<String> mergeRoleMiddleEntityUserIdSetOfDisallow(Set<String> roleMiddleEntityUserIdSet,
                                                                        Set<String> acceptUserRoleIdSet,
                                                                        Set<String> rejectUserRoleIdSet) {
        roleMiddleEntityUserIdSet.addAll(rejectUserRoleIdSet);
        roleMiddleEntityUserIdSet.removeAll(acceptUserRoleIdSet);
        return roleMiddleEntityUserIdSet;
    }

    /**
     * Returns users present in both lists: the dep-role users are collected into a set first, and
     * each custom-role link is checked against it, with duplicates collapsing in the result set.
     */
    private static Set<String> toUserIdSet(List<UserRoleMiddleEntity> roleMiddleEntityInCustomList,
                                           List<UserRoleMiddleEntity> roleMiddleEntityInDepList) {
        Set<String> depUserIdSet = CollectionUtil.mapToSet(roleMiddleEntityInDepList, new CollectionUtil.SafeMapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) {
                return item.getUserId();
            }
        });

        Set<String> userIdList = new HashSet<String>();
        for (UserRoleMiddleEntity customRoleEntity : roleMiddleEntityInCustomList) {
            String userId = customRoleEntity.getUserId();
            if (depUserIdSet.contains(userId)) {
                userIdList.add(userId);
            }
        }
        return userIdList;
    }

    /**
     * Distinct user ids of all DEP links; callers use it with NOT IN to find users without any dep
     * role.
     */
    private SubQuery createHaveDepRoleUserIdSubQuery() {
        SubQuery sq = new SubQuery();
        sq.setColumn(new DataColumn("userId", "distinct"));
        sq.setEntityClass(UserRoleMiddleEntity.class);
        sq.setRestriction(RestrictionFactory.eq("roleType", RoleType.DEP));
        return sq;
    }

    /**
     * No restriction is set, so every link row counts, whether DEP or CUSTOM.
     */
    private static SubQuery createHaveDepRoleOrCustomRoleUserIdSubQuery() {
        SubQuery sq = new SubQuery();
        sq.setColumn(new DataColumn("userId", "distinct"));
        sq.setEntityClass(UserRoleMiddleEntity.class);
        return sq;
    }

    /**
     * Builds a subquery returning distinct relatedId values of property rows with type
     * UserPropertyType.TYPE and a name equal to, or starting with, the key; only the restriction
     * of the temporary condition is copied into the subquery.
     */
    private static SubQuery createUserIdSetByProductionTypeSubQuery(UserProductTypeKey typeKey, boolean isTypeKeyStrict) {
        QueryCondition qc = QueryFactory.create();
        qc.addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE));
        if (isTypeKeyStrict) {
            qc.addRestriction(RestrictionFactory.eq("name", typeKey.getKey()));
        } else {
            qc.addRestriction(RestrictionFactory.startWith("name", typeKey.getKey()));
        }
        SubQuery sq = new SubQuery();
        sq.setColumn(new DataColumn("relatedId", "distinct"));
        sq.setEntityClass(ExtraPropertyEntity.class);
        sq.setRestriction(qc.getRestriction());
        return sq;
    }

    private static Restriction createUserIdSetBetweenProductionTypeSubQuery(UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys) {
        // 所有必定包含typeKey的节点
        QueryCondition inQueryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
                .addRestriction(RestrictionFactory.startWith("name", typeKey.getKey()));

        // The restrictions are collected into a list so that one AND can join the IN part with
        // every NOT IN part.
        List<Restriction> subQueryList = new ArrayList<Restriction>();
        SubQuery inSubQuery = new SubQuery();
        inSubQuery.setColumn(new DataColumn("relatedId", "distinct"));
        inSubQuery.setEntityClass(ExtraPropertyEntity.class);
        inSubQuery.setRestriction(inQueryCondition.getRestriction());
        subQueryList.add(RestrictionFactory.inQuery("id", inSubQuery));

        // 不包含excludeTypeKey的子节点
        for (UserProductTypeKey excludeTypeKey : excludeTypeKeys) {
            // An excluded key that does not extend typeKey is logged as an error and skipped
            // rather than thrown. Example: typeKey "X" with excludes ["XY","Z"] keeps users having
            // a name starting with "X" but none starting with "XY"; "Z" is ignored.
            if (!excludeTypeKey.getKey().startsWith(typeKey.getKey())) {
                FineLoggerFactory.getLogger().error("excludeTypeKey must be subtype of typeKey");
                continue;
            }

            QueryCondition notInQueryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
                    .addRestriction(RestrictionFactory.startWith("name", excludeTypeKey.getKey()));

            SubQuery notInSubQuery = new SubQuery();
            notInSubQuery.setColumn(new DataColumn("relatedId", "distinct"));
            notInSubQuery.setEntityClass(ExtraPropertyEntity.class);
            notInSubQuery.setRestriction(notInQueryCondition.getRestriction());
            // NOT IN means a user who owns both "X" and "XY" is dropped even though the "X" row
            // alone would qualify.
            subQueryList.add(RestrictionFactory.notInQuery("id", notInSubQuery));
        }

        // With an empty exclude list only the IN subquery remains inside the AND.
        return RestrictionFactory.and(subQueryList);
    }
}
