/*
 * Serves grade authorities, which are read-only views over department roles, custom roles and
 * users, and runs user searches limited to the users a given manager may manage. Every query first
 * reads the roleType EQ restriction in getRoleType. filterQueryCondition then strips that
 * restriction and renames columns, and the query goes to the DAO for that type, with each row
 * wrapped in a GradeAuthority. In the department-role tree, a department-level role (empty postId)
 * is the parent of the post roles of its department and of the department-level roles of its child
 * departments. findChildren and findParent walk that tree with DAO queries, while findChildrenId
 * and findParentId read a session-wide map built by DepChildrenMapCache. Add, update and remove
 * always throw.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.extra.type.UserPropertyType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.cache.SessionCache;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.QueryUtil;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.RestrictionType;
import com.fr.stable.query.sort.SortItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GradeAuthorityControllerImpl extends BaseExternalAuthorityController<GradeAuthority> implements GradeAuthorityController {

    /**
     * Code returned by getAuthorityEntityType.
     */
    public static final int AUTH_TYPE = 1;

    /**
     * Gives access to the user controller that every manager-scoped user search below delegates
     * to.
     */
    private PersonnelController personnelController;

    public GradeAuthorityControllerImpl(ControllerSession session,
                                        PersonnelController personnelController) {
        super(session);
        this.personnelController = personnelController;
        // Registers the department-role tree map on this session's cache so findChildrenId and
        // findParentId can find it by DepChildrenMapCache.KEY; the registered object keeps the
        // session so its createCache can query the department and dep-role DAOs.
        session.getSessionCache().registerCacheEntryType(new DepChildrenMapCache(session));
    }

    @Override
    protected int getAuthorityEntityType() {
        return AUTH_TYPE;
    }

    /**
     * Returns the direct children of a department-level role, filtered by authorityCondition: the
     * department-level roles of each child department, plus the post roles of the role's own
     * department. Post roles (non-empty postId) and ids that are not dep roles yield an empty
     * list. For example, role R1 on department D1, with post role R1a and a child department D2
     * that owns R2, gives R1a and R2.
     */
    @Override
    public List<GradeAuthority> findChildren(String authorityId, QueryCondition authorityCondition) throws Exception {
        DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().getById(authorityId);

        // Only a department-level role has children; an empty postId marks it.
        if (depRoleEntity != null && "".equals(depRoleEntity.getPostId())) {
            DepartmentEntity departmentEntity = new DepartmentEntity();
            // The id decision-dep-role-root skips the department lookup and keeps the fresh
            // DepartmentEntity, so the child-department query below runs against that entity's id.
            if (!"decision-dep-role-root".equals(authorityId)) {
                departmentEntity = getSession().getDepartmentDAO().getById(depRoleEntity.getDepartmentId());
            }
            // A role whose department cannot be loaded falls through to the empty result.
            if (departmentEntity != null) {
                List<Restriction> or = new ArrayList<>();
                List<DepartmentEntity> childrenDepartment = getSession().getDepartmentDAO().find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("parentId", departmentEntity.getId())));
                // Each child department adds one clause that matches its department-level role,
                // that is, its row with an empty postId.
                if (childrenDepartment.size() > 0) {
                    for (DepartmentEntity childDepartment : childrenDepartment) {
                        or.add(RestrictionFactory.and(
                                RestrictionFactory.eq("departmentId", childDepartment.getId()),
                                RestrictionFactory.eq("postId", "")
                        ));
                    }
                }
                // This clause is always added, so the OR list is never empty even for a department
                // without children; it picks the post roles of the role's own department.
                or.add(RestrictionFactory.and(
                        RestrictionFactory.eq("departmentId", depRoleEntity.getDepartmentId()),
                        RestrictionFactory.neq("postId", "")
                ));

                // filterQueryCondition reads skip, count, sorts and the child restrictions of
                // authorityCondition, so the condition must carry a restriction here; the tree
                // clause is added next to the caller's own restrictions after the dep-role column
                // renaming.
                List<DepRoleEntity> childrenRole = getSession().getDepRoleDAO().find(filterQueryCondition(
                        RoleType.DEP, authorityCondition).addRestriction(RestrictionFactory.or(or)));

                List<GradeAuthority> resultList = CollectionUtil.map(childrenRole, new CollectionUtil.MapIteratee<DepRoleEntity, GradeAuthority>() {
                    @Override
                    public GradeAuthority convert(DepRoleEntity item) throws Exception {
                        return new GradeAuthority().roleType(RoleType.DEP)
                                .depRole(EntityConvertUtil.toDepRole(item));
                    }
                });

                FineLoggerFactory.getLogger().debug(
                        "Found {} children grade authority of {} by query condition (condition={})", resultList.size(), authorityId, authorityCondition
                );
                return resultList;
            }
        }

        FineLoggerFactory.getLogger().debug("Could not find children grade authority of {} by query condition (condition={})", authorityId, authorityCondition);
        return new ArrayList<>();
    }

    /**
     * With a condition present, or when the session cache yields no entry, the base class lookup
     * runs instead. From the cache, an id with no entry, such as a post role, a non-dep id or an
     * unknown id, gives an empty list. The cached set is copied into a new list before it is
     * returned.
     */
    @Override
    protected List<String> findChildrenId(String authorityId, QueryCondition authorityCondition) throws Exception {
        // 无查询条件, 用缓存处理
        if (QueryUtil.isEmpty(authorityCondition)) {
            // The cast matches the entry type that DepChildrenMapCache builds under KEY.
            DepChildrenCacheEntry entry = (DepChildrenCacheEntry) getSession().getSessionCache().optCacheEntry(DepChildrenMapCache.KEY);
            if (entry != null) {
                Set<String> set = entry.getChildrenIdMap().get(authorityId);
                if (set != null) {
                    return new ArrayList<>(set);
                } else {
                    return new ArrayList<>();
                }
            }
        }
        return super.findChildrenId(authorityId, authorityCondition);
    }

    /**
     * Climbs one level of the department-role tree with DAO queries. A post role's parent is the
     * department-level role of the same department. A department-level role's parent is the
     * department-level role of the parent department. Returns null for ids that are not dep roles,
     * for missing departments, and when the parent query matches zero roles or more than one.
     */
    @Override
    public GradeAuthority findParent(String authorityId) throws Exception {
        DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().getById(authorityId);

        if (depRoleEntity != null) {
            DepRoleEntity parentRole = null;
            if (!"".equals(depRoleEntity.getPostId())) {
                List<DepRoleEntity> parentRoleList = getSession().getDepRoleDAO().find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("departmentId", depRoleEntity.getDepartmentId()))
                        .addRestriction(RestrictionFactory.eq("postId", "")));
                // Exactly one match is required; duplicates leave parentRole null rather than
                // picking one of them.
                if (parentRoleList.size() == 1) {
                    parentRole = parentRoleList.get(0);
                }
            } else {
                DepartmentEntity departmentEntity = getSession().getDepartmentDAO().getById(depRoleEntity.getDepartmentId());
                if (departmentEntity != null) {
                    String parentDepartId = departmentEntity.getParentId();
                    // createCache also files top-level departments under the empty string, so both
                    // paths treat a role whose departmentId is empty as the parent of a top-level
                    // department.
                    if (parentDepartId == null) {
                        parentDepartId = "";
                    }
                    List<DepRoleEntity> parentRoleList = getSession().getDepRoleDAO().find(QueryFactory.create()
                            .addRestriction(RestrictionFactory.eq("departmentId", parentDepartId))
                            .addRestriction(RestrictionFactory.eq("postId", "")));
                    if (parentRoleList.size() == 1) {
                        parentRole = parentRoleList.get(0);
                    }
                }
            }

            if (parentRole != null) {
                FineLoggerFactory.getLogger().debug("Found parent dep grade authority by id {}", authorityId);
                return new GradeAuthority().roleType(RoleType.DEP)
                        .depRole(EntityConvertUtil.toDepRole(parentRole));
            }
        }

        FineLoggerFactory.getLogger().debug("Could not find parent grade authority by id {}", authorityId);
        return null;
    }

    /**
     * Unlike findChildrenId, this uses the cache whenever an entry exists. An id missing from the
     * reverse map, such as a top-level department role, a custom role or a user, gives null with
     * no fallback. super.findParentId runs only when the cache yields no entry.
     */
    @Override
    protected String findParentId(String authorityId) throws Exception {
        DepChildrenCacheEntry entry = (DepChildrenCacheEntry) getSession().getSessionCache().optCacheEntry(DepChildrenMapCache.KEY);
        if (entry != null) {
            return entry.getParentIdMap().get(authorityId);
        }
        return super.findParentId(authorityId);
    }

    /**
     * Writes are refused: add, update and both remove overloads throw IllegalAccessException.
     */
    @Override
    public void add(GradeAuthority record) throws Exception {
        throw new IllegalAccessException("add not supported");
    }

    /**
     * Tries the id as a department role, then as a custom role, then as a user, and returns the
     * first hit wrapped with its role type. If the same id exists in several tables, the earlier
     * lookup wins. Returns null when none matches.
     */
    @Override
    public GradeAuthority getById(String id) throws Exception {
        DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().getById(id);
        if (depRoleEntity != null) {
            DepRole depRole = EntityConvertUtil.toDepRole(depRoleEntity);
            FineLoggerFactory.getLogger().debug("Found dep grade authority by id {}", id);
            return new GradeAuthority()
                    .roleType(RoleType.DEP)
                    .depRole(depRole);
        }

        CustomRoleEntity customRoleEntity = getSession().getCustomRoleDAO().getById(id);
        if (customRoleEntity != null) {
            CustomRole customRole = EntityConvertUtil.toCustomRole(customRoleEntity);
            FineLoggerFactory.getLogger().debug("Found custom grade authority by id {}", id);
            return new GradeAuthority()
                    .roleType(RoleType.CUSTOM)
                    .customRole(customRole);
        }

        UserEntity userEntity = getSession().getUserDAO().getById(id);
        if (userEntity != null) {
            // No putUserExtraProperties call is made here, unlike the user branch of findOne.
            User user = EntityConvertUtil.toUser(userEntity);
            FineLoggerFactory.getLogger().debug("Found user grade authority by id {}", id);
            return new GradeAuthority()
                    .roleType(RoleType.USER)
                    .user(user);
        }

        FineLoggerFactory.getLogger().debug("Could not find grade authority by id {}", id);
        return null;
    }

    @Override
    public void update(GradeAuthority record) throws Exception {
        throw new IllegalAccessException("update not supported");
    }

    @Override
    public void remove(String id) throws Exception {
        throw new IllegalAccessException("remove not supported");
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        throw new IllegalAccessException("remove not supported");
    }

    /**
     * getRoleType throws IllegalArgumentException unless the condition has a top-level roleType EQ
     * restriction holding a RoleType, so every caller must supply one. For example, restrictions
     * [eq("name", "a"), eq("roleType", RoleType.CUSTOM)] choose the custom role DAO. Only the name
     * restriction is passed on, with its column name mapped through CUSTOM_ROLE_MAPPER.
     */
    @Override
    public List<GradeAuthority> find(QueryCondition queryCondition) throws Exception {
        final RoleType roleType = getRoleType(queryCondition);

        QueryCondition qc = filterQueryCondition(roleType, queryCondition);
        if (roleType == RoleType.DEP) {
            List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(qc);
            List<GradeAuthority> resultList = CollectionUtil.map(depRoleEntityList, new CollectionUtil.MapIteratee<DepRoleEntity, GradeAuthority>() {
                @Override
                public GradeAuthority convert(DepRoleEntity item) throws Exception {
                    return new GradeAuthority().roleType(RoleType.DEP)
                            .depRole(EntityConvertUtil.toDepRole(item));
                }
            });

            FineLoggerFactory.getLogger().debug(
                    "Found {} grade authority of dep roles by query condition (condition={})",
                    resultList.size(), queryCondition
            );

            return resultList;
        } else if (roleType == RoleType.CUSTOM) {
            List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(qc);
            List<GradeAuthority> resultList = CollectionUtil.map(customRoleEntityList, new CollectionUtil.MapIteratee<CustomRoleEntity, GradeAuthority>() {
                @Override
                public GradeAuthority convert(CustomRoleEntity item) {
                    return new GradeAuthority().roleType(RoleType.CUSTOM)
                            .customRole(EntityConvertUtil.toCustomRole(item));
                }
            });

            FineLoggerFactory.getLogger().debug(
                    "Found {} grade authority of custom roles by query condition (condition={})",
                    resultList.size(), queryCondition
            );

            return resultList;
        } else if (roleType == RoleType.USER) {
            // User rows go through the base class helper findUserByEntityCondition instead of a
            // DAO call, and come back already converted to User.
            List<User> userList = findUserByEntityCondition(qc);
            List<GradeAuthority> resultList = CollectionUtil.map(userList, new CollectionUtil.MapIteratee<User, GradeAuthority>() {
                @Override
                public GradeAuthority convert(User item) throws Exception {
                    return new GradeAuthority().roleType(RoleType.USER)
                            .user(item);
                }
            });

            FineLoggerFactory.getLogger().debug(
                    "Found {} grade authority of user roles by query condition (condition={})",
                    resultList.size(), queryCondition
            );

            return resultList;
        }

        // Reached when the role type is none of DEP, CUSTOM or USER; the result is then an empty
        // list.
        FineLoggerFactory.getLogger().debug(
                "Could not find grade authority of custom roles by query condition (condition={})",
                queryCondition
        );

        return new ArrayList<>();
    }

    /**
     * Uses the same roleType dispatch as find but returns a single record or null. The three if
     * blocks are exclusive because roleType holds one value. Only the user branch also loads extra
     * properties: the rows of the extra-property DAO whose relatedId is the user id and whose type
     * is UserPropertyType.TYPE. It attaches them to the user with putUserExtraProperties.
     */
    @Override
    public GradeAuthority findOne(QueryCondition queryCondition) throws Exception {
        RoleType roleType = getRoleType(queryCondition);
        QueryCondition qc = filterQueryCondition(roleType, queryCondition);

        GradeAuthority gradeAuthority = null;
        if (roleType == RoleType.DEP) {
            DepRole depRole = EntityConvertUtil.toDepRole(
                    getSession().getDepRoleDAO().findOne(qc)
            );
            if (depRole != null) {
                gradeAuthority = new GradeAuthority()
                        .roleType(RoleType.DEP)
                        .depRole(depRole);

                FineLoggerFactory.getLogger().debug("Found grade authority of dep role by condition {}", queryCondition);
            }
        }
        if (roleType == RoleType.CUSTOM) {
            CustomRole customRole = EntityConvertUtil.toCustomRole(
                    getSession().getCustomRoleDAO().findOne(qc)
            );
            if (customRole != null) {
                gradeAuthority = new GradeAuthority()
                        .roleType(RoleType.CUSTOM)
                        .customRole(customRole);

                FineLoggerFactory.getLogger().debug("Found grade authority of custom role by condition {}", queryCondition);
            }

        }
        if (roleType == RoleType.USER) {
            User user = EntityConvertUtil.toUser(
                    getSession().getUserDAO().findOne(qc)
            );
            if (user != null) {
                List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(
                        QueryFactory.create()
                                .addRestriction(RestrictionFactory.eq("relatedId", user.getId()))
                                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
                );
                putUserExtraProperties(user, extraPropertyEntityList);

                gradeAuthority = new GradeAuthority()
                        .roleType(RoleType.USER)
                        .user(user);

                FineLoggerFactory.getLogger().debug("Found grade authority of user role by condition {}", queryCondition);
            }
        }

        if (gradeAuthority == null) {
            FineLoggerFactory.getLogger().debug("Could not find grade authority by condition {}", queryCondition);
        }

        return gradeAuthority;
    }

    /**
     * Pages like find, with skip and count taken from filterQueryCondition's copy, and keeps each
     * DAO's total count next to the converted page so callers see the full number of matches. The
     * fallback for an unhandled role type sets only an empty list and no total count.
     */
    @Override
    public DataList<GradeAuthority> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        final RoleType roleType = getRoleType(queryCondition);

        QueryCondition qc = filterQueryCondition(roleType, queryCondition);
        if (roleType == RoleType.DEP) {
            DataList<DepRoleEntity> depRoleEntityDataList = getSession().getDepRoleDAO().findWithTotalCount(qc);
            List<GradeAuthority> resultList = CollectionUtil.map(depRoleEntityDataList.getList(), new CollectionUtil.MapIteratee<DepRoleEntity, GradeAuthority>() {
                @Override
                public GradeAuthority convert(DepRoleEntity item) throws Exception {
                    return new GradeAuthority().roleType(RoleType.DEP)
                            .depRole(EntityConvertUtil.toDepRole(item));
                }
            });

            FineLoggerFactory.getLogger().debug(
                    "Found {} grade authority of dep roles by query condition (condition={}) total count {}",
                    resultList.size(), queryCondition, depRoleEntityDataList.getTotalCount()
            );

            return new DataList().list(resultList).totalCount(depRoleEntityDataList.getTotalCount());
        } else if (roleType == RoleType.CUSTOM) {
            DataList<CustomRoleEntity> customRoleEntityDataList = getSession().getCustomRoleDAO().findWithTotalCount(qc);
            List<GradeAuthority> resultList = CollectionUtil.map(customRoleEntityDataList.getList(), new CollectionUtil.MapIteratee<CustomRoleEntity, GradeAuthority>() {
                @Override
                public GradeAuthority convert(CustomRoleEntity item) throws Exception {
                    return new GradeAuthority().roleType(RoleType.CUSTOM)
                            .customRole(EntityConvertUtil.toCustomRole(item));
                }
            });

            FineLoggerFactory.getLogger().debug(
                    "Found {} grade authority of custom roles by query condition (condition={}) total count {}",
                    resultList.size(), queryCondition, customRoleEntityDataList.getTotalCount()
            );

            return new DataList().list(resultList).totalCount(customRoleEntityDataList.getTotalCount());
        } else if (roleType == RoleType.USER) {
            DataList<User> userDataList = findUserWithTotalCountByEntityCondition(qc);
            List<GradeAuthority> resultList = CollectionUtil.map(userDataList.getList(), new CollectionUtil.MapIteratee<User, GradeAuthority>() {
                @Override
                public GradeAuthority convert(User item) throws Exception {
                    return new GradeAuthority().roleType(RoleType.USER)
                            .user(item);
                }
            });

            FineLoggerFactory.getLogger().debug(
                    "Found {} grade authority of user roles by query condition (condition={}) total count {}",
                    resultList.size(), queryCondition, userDataList.getTotalCount()
            );

            return new DataList().list(resultList).totalCount(userDataList.getTotalCount());
        }

        FineLoggerFactory.getLogger().debug(
                "Could not find grade authority by query condition (condition={})",
                queryCondition
        );

        return new DataList().list(new ArrayList<GradeAuthority>());
    }

    /**
     * Each manager-scoped search from here on follows the same pattern.
     * mergeQueryConditionWithManager adds an id IN restriction built from the users reachable
     * through userId's authorized roles, and the user controller runs the matching search with its
     * other arguments unchanged.
     */
    @Override
    public DataList<User> findUser(String userId, QueryCondition queryCondition) throws Exception {
        return personnelController.getUserController().findWithTotalCount(mergeQueryConditionWithManager(queryCondition, userId));
    }

    /**
     * depRoleList and containsNoDepRoleUser reach the user controller as given; only the condition
     * is narrowed to the managed users.
     */
    @Override
    public DataList<User> findInDepRole(String userId,
                                        List<DepRole> depRoleList,
                                        boolean containsNoDepRoleUser,
                                        QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findInDepRole(
                depRoleList, containsNoDepRoleUser, mergeQueryConditionWithManager(userCondition, userId)
        );
    }

    @Override
    public DataList<User> findByDepartmentAndPost(String userId,
                                                  String departmentId,
                                                  String postId,
                                                  QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findByDepartmentAndPost(
                departmentId, postId, mergeQueryConditionWithManager(userCondition, userId)
        );
    }

    @Override
    public DataList<User> findNotOfDepartmentOrPost(String userId,
                                                    String departmentId,
                                                    String postId,
                                                    QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findNotOfDepartmentOrPost(
                departmentId, postId, mergeQueryConditionWithManager(userCondition, userId)
        );
    }

    @Override
    public DataList<User> findByDepRoleAndCustomRole(String userId,
                                                     List<DepRole> depRoleList,
                                                     String customRoleId,
                                                     boolean containsNoDepRoleUser,
                                                     QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findByDepRoleAndCustomRole(
                depRoleList, customRoleId, containsNoDepRoleUser, mergeQueryConditionWithManager(userCondition, userId)
        );
    }

    @Override
    public DataList<User> findInDepRoleAndNotOfCustomRole(String userId,
                                                          List<DepRole> depRoleList,
                                                          String customRoleId,
                                                          boolean containsNoDepRoleUser,
                                                          QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findInDepRoleAndNotOfCustomRole(
                depRoleList, customRoleId, containsNoDepRoleUser, mergeQueryConditionWithManager(userCondition, userId)
        );
    }

    @Override
    public DataList<User> findByCustomRole(String userId,
                                           String customRoleId,
                                           QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findByCustomRole(
                customRoleId, mergeQueryConditionWithManager(userCondition, userId)
        );
    }

    @Override
    public DataList<User> findNotOfCustomRole(String userId,
                                              String customRoleId,
                                              QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findNotOfCustomRole(
                customRoleId,
                mergeQueryConditionWithManager(userCondition, userId)
        );
    }

    /**
     * typeKey and isTypeKeyStrict are forwarded untouched; the manager restriction goes into
     * userCondition as in the other delegates.
     */
    @Override
    public DataList<User> findByDepRoleAndUserProductType(String userId,
                                                          List<DepRole> depRoleList,
                                                          boolean containsNoDepRoleUser,
                                                          UserProductTypeKey typeKey,
                                                          boolean isTypeKeyStrict,
                                                          QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findByDepRoleAndUserProductType(
                depRoleList,
                containsNoDepRoleUser,
                typeKey,
                isTypeKeyStrict,
                mergeQueryConditionWithManager(userCondition, userId)
        );
    }

    @Override
    public DataList<User> findInDepRoleAndNotOfUserProductType(String userId,
                                                               List<DepRole> depRoleList,
                                                               boolean containsNoDepRoleUser,
                                                               UserProductTypeKey typeKey,
                                                               boolean isTypeKeyStrict,
                                                               QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findInDepRoleAndNotOfUserProductType(
                depRoleList,
                containsNoDepRoleUser,
                typeKey,
                isTypeKeyStrict,
                mergeQueryConditionWithManager(userCondition, userId)
        );
    }

    /**
     * excludeTypeKeys is forwarded as given alongside typeKey; the manager filter is the only
     * change made here.
     */
    @Override
    public DataList<User> findInDepRoleAndBetweenUserProductTypes(String userId,
                                                                  List<DepRole> depRoleList,
                                                                  boolean containsNoDepRoleUser,
                                                                  UserProductTypeKey typeKey,
                                                                  List<UserProductTypeKey> excludeTypeKeys,
                                                                  QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findInDepRoleAndBetweenUserProductTypes(
                depRoleList,
                containsNoDepRoleUser,
                typeKey,
                excludeTypeKeys,
                mergeQueryConditionWithManager(userCondition, userId)
        );
    }

    @Override
    public DataList<User> findByUserProductType(String userId,
                                                UserProductTypeKey typeKey,
                                                boolean isTypeKeyStrict,
                                                QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findByUserProductType(
                typeKey,
                isTypeKeyStrict,
                mergeQueryConditionWithManager(userCondition, userId)
        );
    }

    @Override
    public DataList<User> findNotOfUserProductType(String userId,
                                                   UserProductTypeKey typeKey,
                                                   boolean isTypeKeyStrict,
                                                   QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findNotOfUserProductType(
                typeKey,
                isTypeKeyStrict,
                mergeQueryConditionWithManager(userCondition, userId)
        );
    }

    /**
     * Same pattern as findUser, without any department-role arguments.
     */
    @Override
    public DataList<User> findBetweenUserProductTypes(String userId,
                                                      UserProductTypeKey typeKey,
                                                      List<UserProductTypeKey> excludeTypeKeys,
                                                      QueryCondition userCondition) throws Exception {
        return personnelController.getUserController().findBetweenUserProductTypes(
                typeKey,
                excludeTypeKeys,
                mergeQueryConditionWithManager(userCondition, userId)
        );
    }


    /**
     * Scans only the top-level child restrictions, so a roleType test nested inside an OR or AND
     * group is not seen. The first roleType EQ found decides: a RoleType value is returned, and
     * any other value type throws at once without looking further. A null condition, a null
     * restriction, a restriction without children, or no roleType EQ at all each throw
     * IllegalArgumentException.
     */
    private RoleType getRoleType(QueryCondition queryCondition) {
        boolean hasRestrictions = queryCondition != null
                && queryCondition.getRestriction() != null
                && queryCondition.getRestriction().hasChildRestrictions();
        if (hasRestrictions) {
            for (Restriction restriction : queryCondition.getRestriction().getChildRestrictions()) {
                if ("roleType".equals(restriction.getColumnName())
                        && restriction.getType() == RestrictionType.EQ) {
                    Object value = restriction.getColumnValue();
                    if (value instanceof RoleType) {
                        return (RoleType) value;
                    } else {
                        throw new IllegalArgumentException("invalid query condition: roleType type error");
                    }
                }
            }
        }

        throw new IllegalArgumentException("invalid query condition: must specify roleType equals condition");
    }

    /**
     * Builds a new condition that copies skip, count and sort order. It keeps every top-level
     * restriction except those on the roleType column, whatever their restriction type. The kept
     * restriction column names are then mapped through the EntityMapper map for the chosen role
     * type; any other role type gets the copy without renaming.
     */
    private QueryCondition filterQueryCondition(RoleType roleType, QueryCondition queryCondition) {
        QueryCondition qc = QueryFactory.create()
                .skip(queryCondition.getSkip())
                .count(queryCondition.getCount());
        for (SortItem item : queryCondition.getSortList()) {
            qc.addSort(item.getColumnName(), item.isDesc());
        }
        // getRestriction() is read without a null check. find, findOne and findWithTotalCount call
        // getRoleType first, and that has already thrown when the restriction is missing.
        for (Restriction restriction : queryCondition.getRestriction().getChildRestrictions()) {
            if ("roleType".equals(restriction.getColumnName())) {
                continue;
            }
            qc.addRestriction(restriction);
        }

        if (roleType == RoleType.DEP) {
            return qc.convertRestrictionColumnNames(EntityMapper.DEP_ROLE_MAPPER.getMap());
        } else if (roleType == RoleType.CUSTOM) {
            return qc.convertRestrictionColumnNames(EntityMapper.CUSTOM_ROLE_MAPPER.getMap());
        } else if (roleType == RoleType.USER) {
            return qc.convertRestrictionColumnNames(EntityMapper.USER_MAPPER.getMap());
        }

        return qc;
    }

    /**
     * When queryCondition is null, a new condition holding only the id IN restriction is returned.
     * findManagedUsers runs on every call, so each search costs two authority lookups and one
     * projection query before the user query itself.
     */
    private QueryCondition mergeQueryConditionWithManager(QueryCondition queryCondition, String managerUserId) throws Exception {
        Restriction restriction = RestrictionFactory.in("id", findManagedUsers(managerUserId));
        return queryCondition == null ?
                QueryFactory.create().addRestriction(restriction) : queryCondition.addRestriction(restriction);
    }

    /**
     * Collects the ids of users the manager may manage. It takes the ids of every dep and custom
     * role grade authority that findByUser returns for the manager with HAS_ANY and the authorize
     * type, then the distinct userIds linked to those roles in the user-role middle table. For
     * example, findByUser may return dep role R1 and custom role C1, with u1 and u2 holding R1 and
     * u2 also holding C1; the result is then {u1, u2}.
     */
    private Set<String> findManagedUsers(String managerUserId) throws Exception {
        List<GradeAuthority> depGradeAuthorityList = findByUser(
                managerUserId,
                AuthorityQueryType.HAS_ANY,
                AuthorizeAuthorityType.TYPE,
                false,
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
        );
        Set<String> roleIdSet = CollectionUtil.mapToSet(depGradeAuthorityList, new CollectionUtil.SafeMapIteratee<GradeAuthority, String>() {
            @Override
            public String convert(GradeAuthority item) {
                return item.getId();
            }
        });
        // Role types are queried one at a time because getRoleType reads a single roleType EQ per
        // condition.
        List<GradeAuthority> customGradeAuthorityList = findByUser(
                managerUserId,
                AuthorityQueryType.HAS_ANY,
                AuthorizeAuthorityType.TYPE,
                false,
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
        );
        roleIdSet.addAll(CollectionUtil.mapToSet(customGradeAuthorityList, new CollectionUtil.SafeMapIteratee<GradeAuthority, String>() {
            @Override
            public String convert(GradeAuthority item) {
                return item.getId();
            }
        }));

        // The distinct projection on userId yields one bare value per row, which is why each row
        // is cast straight to String below.
        List<Object> roleMiddleEntityIdList = getSession().getUserRoleMiddleDAO().findInProjection(
                QueryFactory.create().addRestriction(RestrictionFactory.in("roleId", roleIdSet)),
                new DataColumn[] {new DataColumn("userId", "distinct")}
        );

        Set<String> resultSet = new HashSet<>();
        for (Object userId : roleMiddleEntityIdList) {
            resultSet.add((String) userId);
        }

        return resultSet;
    }

    /**
     * A session cache entry that builds the whole department-role tree from one read of all
     * departments and all dep roles, so findChildrenId and findParentId can answer without
     * queries. KEY is one static anonymous instance, and lookups elsewhere use this same object.
     */
    private static class DepChildrenMapCache implements SessionCache.SessionCacheEntry<DepChildrenCacheEntry> {
        private static final SessionCache.SessionCacheKey<DepChildrenCacheEntry> KEY = new SessionCache.SessionCacheKey<DepChildrenCacheEntry>() {
        };

        private ControllerSession session;

        public DepChildrenMapCache(ControllerSession session) {
            this.session = session;
        }

        @Override
        public SessionCache.SessionCacheKey<DepChildrenCacheEntry> getKey() {
            return KEY;
        }

        /**
         * Any exception is logged and turned into a null entry, which makes findChildrenId and
         * findParentId fall back to the base class lookups.
         */
        @Override
        public DepChildrenCacheEntry createCache() {
            try {
                // Projection rows come back as Object[] in the order of the column names given, so
                // fields[0] is id and fields[1] is parentId.
                List<Object> departmentEntityPartList = session.getDepartmentDAO()
                        .findInProjection(
                                QueryFactory.create(), new String[]{"id", "parentId"}
                        );
                Map<String, List<String>> childDepartmentIdMap = new HashMap<String, List<String>>();
                for (Object row : departmentEntityPartList) {
                    Object[] fields = (Object[]) row;
                    String id = (String) fields[0];
                    String parentId = (String) fields[1];
                    // Top-level departments are grouped under the empty string, the same key
                    // findParent uses, so a dep role whose departmentId is empty becomes their
                    // parent.
                    if (parentId == null) {
                        parentId = "";
                    }
                    List<String> childDepartmentIds = childDepartmentIdMap.get(parentId);
                    if (childDepartmentIds == null) {
                        childDepartmentIds = new ArrayList<>();
                        childDepartmentIdMap.put(parentId, childDepartmentIds);
                    }
                    childDepartmentIds.add(id);
                }

                // All dep roles are loaded once and split by department: department-level roles
                // (empty postId) go into one map and post roles into the other.
                List<DepRoleEntity> depRoleEntityList = session.getDepRoleDAO().find(QueryFactory.create());
                Map<String, List<String>> departmentIdToDepIdMap = new HashMap<>();
                Map<String, List<String>> departmentIdToDepIdWithoutPostMap = new HashMap<>();
                for (DepRoleEntity depRoleEntity : depRoleEntityList) {
                    if ("".equals(depRoleEntity.getPostId())) {
                        List<String> depRoleIdList = departmentIdToDepIdWithoutPostMap.get(depRoleEntity.getDepartmentId());
                        if (depRoleIdList == null) {
                            depRoleIdList = new ArrayList<>();
                            departmentIdToDepIdWithoutPostMap.put(depRoleEntity.getDepartmentId(), depRoleIdList);
                        }
                        depRoleIdList.add(depRoleEntity.getId());
                    } else {
                        List<String> depRoleIdList = departmentIdToDepIdMap.get(depRoleEntity.getDepartmentId());
                        if (depRoleIdList == null) {
                            depRoleIdList = new ArrayList<>();
                            departmentIdToDepIdMap.put(depRoleEntity.getDepartmentId(), depRoleIdList);
                        }
                        depRoleIdList.add(depRoleEntity.getId());
                    }
                }

                // This second pass needs both maps complete, since a role's children may belong to
                // departments that appear later in the list.
                Map<String, Set<String>> resultMap = new HashMap<>();
                Map<String, String> reverseMap = new HashMap<>();
                for (DepRoleEntity depRoleEntity : depRoleEntityList) {
                    if (!"".equals(depRoleEntity.getPostId())) {
                        continue;
                    }
                    // Every department-level role gets an entry, possibly an empty set, while post
                    // roles get none; findChildrenId returns an empty list in either case.
                    Set<String> set = resultMap.get(depRoleEntity.getId());
                    if (set == null) {
                        set = new HashSet<>();
                        resultMap.put(depRoleEntity.getId(), set);
                    }

                    // Post roles of the same department become children. Example: role R1 on D1
                    // with post roles R1a and R1b gives R1 -> {R1a, R1b} here, and R1a -> R1 and
                    // R1b -> R1 in the reverse map.
                    List<String> postDepRoleIdList = departmentIdToDepIdMap.get(depRoleEntity.getDepartmentId());
                    if (postDepRoleIdList != null) {
                        set.addAll(postDepRoleIdList);
                        for (String depRoleId : postDepRoleIdList) {
                            reverseMap.put(depRoleId, depRoleEntity.getId());
                        }
                    }

                    // Department-level roles of each child department are added too. With D2 a
                    // child of D1 owning R2, R1's set becomes {R1a, R1b, R2} and R2 maps back to
                    // R1.
                    List<String> childDepartmentIdList = childDepartmentIdMap.get(depRoleEntity.getDepartmentId());
                    if (childDepartmentIdList != null) {
                        for (String childDepartmentId : childDepartmentIdList) {
                            List<String> childDepRoleIdList = departmentIdToDepIdWithoutPostMap.get(childDepartmentId);
                            set.addAll(childDepRoleIdList);
                            for (String depRoleId : childDepRoleIdList) {
                                reverseMap.put(depRoleId, depRoleEntity.getId());
                            }
                        }
                    }
                }

                // resultMap becomes childrenIdMap and reverseMap becomes parentIdMap of the entry.
                return new DepChildrenCacheEntry(resultMap, reverseMap);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().warn("Load DepChildrenMapCache failed", e);
                return null;
            }
        }
    }

    /**
     * Holds the two maps built by createCache as given. findChildrenId copies a set before handing
     * it out, and findParentId returns a single id string.
     */
    private static class DepChildrenCacheEntry {
        private Map<String, Set<String>> childrenIdMap;
        private Map<String, String> parentIdMap;

        public DepChildrenCacheEntry(Map<String, Set<String>> childrenIdMap, Map<String, String> parentIdMap) {
            this.childrenIdMap = childrenIdMap;
            this.parentIdMap = parentIdMap;
        }

        /**
         * Keyed by a department-level role id; the value holds the ids of its direct child roles.
         */
        public Map<String, Set<String>> getChildrenIdMap() {
            return childrenIdMap;
        }

        /**
         * Keyed by a child role id; the value is the department-level role whose set lists it, and
         * the last put wins if two sets list the same id.
         */
        public Map<String, String> getParentIdMap() {
            return parentIdMap;
        }
    }
}
