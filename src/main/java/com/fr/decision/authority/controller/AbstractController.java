/*
 * Reads and writes department roles, posts, departments, users and authority rows through the DAOs
 * of one ControllerSession, and resolves which roles hold which authorities. A department role
 * (depRole) pairs a department id with a post id. An empty post id marks a department's own role,
 * and the role with both ids empty heads the chain. A post role's parent is its department's role,
 * and a department role's parent is the role of the parent department. Effective authorities are
 * found by walking authority objects from their topmost parent down and role chains from the top
 * role down, so later, more specific rows overwrite earlier ones in maps keyed by entity type and
 * authority type. Callers pass department, post and parent-role maps that several helpers fill as
 * caches, so one set of maps can be reused across the calls of one operation.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.extra.type.UserPropertyType;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.detail.AuthoritySource;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.base.data.DataNode;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The session is the only state held here; the helpers receive their caches and output collections
 * as arguments.
 */
public abstract class AbstractController {

    /**
     * session对象
     */
    private ControllerSession session = null;

    /**
     * 构造方法
     *
     * @param session 对象session
     */
    public AbstractController(ControllerSession session) {
        // Stored as given with no null check; every DAO access below goes through this session.
        this.session = session;
    }

    /**
     * 获取session对象
     *
     * @return session对象
     */
    public ControllerSession getSession() {
        return this.session;
    }

    /**
     * 辅助方法: cached dep find all by id, return map
     *
     * @return cached dep find all by id, return map
     * @throws Exception 底层查询dep时抛出异常
     */
    Map<String, DepartmentEntity> findDepartmentEntityAsMap() throws Exception {
        // An empty QueryCondition loads every department, so the map covers all departments and
        // can serve as the existence check used when the depRole tree is built.
        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(QueryFactory.create());
        return CollectionUtil.convertToMap(departmentEntityList, new CollectionUtil.SafeMapIteratee<DepartmentEntity, String>() {
            @Override
            public String convert(DepartmentEntity item) {
                return item.getId();
            }
        });
    }

    /**
     * mixin method：cached post find all by id, return map
     *
     * @return cached post find all by id, return map
     * @throws Exception if dao throw
     */
    Map<String, PostEntity> findPostEntityAsMap() throws Exception {
        // Same pattern as the department map, over every post, keyed by post id.
        List<PostEntity> postEntityList = getSession().getPostDAO().find(QueryFactory.create());
        return CollectionUtil.convertToMap(postEntityList, new CollectionUtil.SafeMapIteratee<PostEntity, String>() {
            @Override
            public String convert(PostEntity item) {
                return item.getId();
            }
        });
    }

    /**
     * mixin method: recursively generate depRoleEntity dataTree
     *
     * @param departmentEntityMap 部门map用于判断存在
     * @return tree root data node
     * @throws Exception if dao throw
     */
    DataNode<DepRoleEntity> generateDepRoleEntityTree(final Map<String, DepartmentEntity> departmentEntityMap) throws Exception {
        // Every depRole is loaded once, and the tree is then built in memory with no further
        // queries.
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create());
        // Groups depRoles by department id so that the roles of a parent department can be found
        // by that department's id; roles of one department share a list.
        Map<String, List<DepRoleEntity>> depRoleDepIdMap = CollectionUtil.convertToMapWithMultiValue(depRoleEntityList, new CollectionUtil.SafeMapIteratee<DepRoleEntity, String>() {
            @Override
            public String convert(DepRoleEntity item) {
                return item.getDepartmentId();
            }
        });
        // Maps a pure department role's id to the depRoles that hang under it; it is filled by
        // collectParentEntityIdOfDepRole and read by buildDepRoleTreeNode.
        Map<String, List<DepRoleEntity>> depRoleEntityParentIdMap = new HashMap<String, List<DepRoleEntity>>();
        DataNode<DepRoleEntity> depRoleEntityTree = new DataNode<DepRoleEntity>();
        for (DepRoleEntity entity : depRoleEntityList) {
            // A role with a department is linked to a parent through the maps; if its department
            // is missing from departmentEntityMap it gets no parent and never enters the tree.
            if (entity.getDepartmentId() != null && !"".equals(entity.getDepartmentId())) {
                collectParentEntityIdOfDepRole(entity, departmentEntityMap, depRoleDepIdMap, depRoleEntityParentIdMap);
            } else if (entity.getPostId() != null && !"".equals(entity.getPostId())) {
                // A role with a post but no department becomes a direct child of the root node,
                // without a parent link set on the node.
                DataNode<DepRoleEntity> node = new DataNode<DepRoleEntity>();
                node.setData(entity);
                depRoleEntityTree.addChildData(node);
            } else {
                // The role with neither department nor post becomes the root's data; if several
                // such roles exist, the last one iterated stays.
                depRoleEntityTree.setData(entity);
            }
        }
        // Starts from the root's id, so the root data must have been set above. Example: R0 (no
        // department, no post), R1 (D1), R2 (D2 under D1) and R3 (D2, post P) give the chain R0 >
        // R1 > R2 > R3.
        buildDepRoleTreeNode(depRoleEntityTree, depRoleEntityParentIdMap);
        return depRoleEntityTree;
    }

    /**
     * mixin method: find depRoleEntity list by authority object
     *
     * @param isAllow            是否允许
     * @param acceptRoleIdSet    acceptRoleIdSet
     * @param rejectRoleIdSet    rejectRoleIdSet
     * @param departmentEntityMap 部门map， 用于判断存在
     * @return depRoleEntity list
     * @throws Exception if dao throw
     */
    List<DepRoleEntity> findDepRoleEntityList(boolean isAllow, final Set<String> acceptRoleIdSet, final Set<String> rejectRoleIdSet,
                                              Map<String, DepartmentEntity> departmentEntityMap) throws Exception {
        // The whole tree is rebuilt from the DAO on each call.
        DataNode<DepRoleEntity> depRoleEntityTree = generateDepRoleEntityTree(departmentEntityMap);
        List<DepRoleEntity> resultDepRoleList = new ArrayList<DepRoleEntity>();
        // The walk starts with isParentAllowed false, so a role with no accept or reject on itself
        // or on any ancestor counts as rejected and is returned only when isAllow is false.
        findDepRoleInDepTree(isAllow, depRoleEntityTree, acceptRoleIdSet, rejectRoleIdSet, resultDepRoleList, false);
        return resultDepRoleList;
    }

    /**
     * mixin method: depRole condition find depRoleList, if departmentId or postId is null query them all
     *
     * @return depRoleList depRoleList
     * @param departmentId the id of department, may be null
     * @param postId the id of post, may be null
     * @throws Exception if dao throw
     */
    List<DepRoleEntity> findDepRoleEntity(String departmentId, String postId) throws Exception {
        // A null argument leaves that column unrestricted, while an empty string still restricts
        // it to "". For example, findDepRoleEntity(d, "") returns only the pure department role of
        // d.
        QueryCondition qc = QueryFactory.create();
        if (departmentId != null) {
            qc.addRestriction(RestrictionFactory.eq("departmentId", departmentId));
        }
        if (postId != null) {
            qc.addRestriction(RestrictionFactory.eq("postId", postId));
        }
        return getSession().getDepRoleDAO().find(qc);
    }

    /**
     * return depRole's parent
     *
     * @param entity DepRoleEntity
     * @throws Exception if dao throw
     */
    DepRoleEntity getParentDepRole(DepRoleEntity entity, Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap) throws Exception {
        // Passing null for the department map sends every department lookup inside to the DAO and
        // caches nothing there; only the parent-role cache is read and filled.
        return getParentDepRole(entity, null, cachedParentDepRoleEntityIdMap);
    }

    /**
     * mixin method
     *
     * @param inCls        type of authorityObject
     * @param outAcceptIdSet out
     * @param outRejectIdSet out
     * @throws Exception if dao throw
     */
    void findRoleByAuthorityObject(String authorityObjectId, Class inCls, RoleType roleType, Set<String> outAcceptIdSet, Set<String> outRejectIdSet) throws Exception {
        // Per-type maps keep an accept on one authority type and a reject on another apart until
        // they are flattened below.
        Map<AuthorityType, Set<String>> outAcceptIdMap = new HashMap<AuthorityType, Set<String>>();
        Map<AuthorityType, Set<String>> outRejectIdMap = new HashMap<AuthorityType, Set<String>>();
        findRoleByAuthorityObjectInner(authorityObjectId, inCls, roleType, outAcceptIdMap, outRejectIdMap);
        // The output sets are added to, not cleared, so any ids the caller passed in stay and also
        // take part in the removeAll below.
        for (Set<String> acceptIdSetEachType : outAcceptIdMap.values()) {
            outAcceptIdSet.addAll(acceptIdSetEachType);
        }
        for (Set<String> rejectIdSetEachType : outRejectIdMap.values()) {
            outRejectIdSet.addAll(rejectIdSetEachType);
        }
        // A role accepted for any type is dropped from the reject set. If type A accepts r1 and
        // type B rejects r1, the result is accept {r1} and reject {}.
        outRejectIdSet.removeAll(outAcceptIdSet);
    }

    /**
     * mixin method find all permission by userId and authority object
     *
     * @param userId             userId
     * @param authorityId         authority object
     * @param cls                type of authorityObject
     * @param departmentEntityMap 部门map，判断部门是否存在
     * @param postEntityMap       岗位map, 判断岗位是否存在
     * @return permissionDetailList
     * @throws Exception if dao throw
     */
    List<AuthorityDetail> findAuthorityDetailListOfUser(String userId, String authorityId, Class cls,
                                                        Map<String, DepartmentEntity> departmentEntityMap, Map<String, PostEntity> postEntityMap, Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap) throws Exception {
        List<AuthorityDetail> detailList = new ArrayList<AuthorityDetail>();
        Map<String, AuthorityEntity> userAuthorityKeyEntityMap = new HashMap<String, AuthorityEntity>();
        // Fills the user's own rows, keyed by entity type plus authority type, with rows on a
        // nearer authority object overwriting those of its ancestors. The same map later vetoes
        // role grants that the user explicitly rejects.
        findAuthorityEntityMapOfUserRole(userId, authorityId, cls, userAuthorityKeyEntityMap);
        for (AuthorityEntity entity : userAuthorityKeyEntityMap.values()) {
            // Only accepted rows become details; a user REJECT yields no detail here and only
            // filters the role grants below.
            if (entity.getAuthority() == AuthorityValue.ACCEPT) {
                AuthorityDetail detail = new AuthorityDetail().authorityType(entity.getAuthorityType())
                        .authorityValue(entity.getAuthority())
                        .authoritySource(new AuthoritySource().roleType(RoleType.USER));
                detailList.add(detail);
            }
        }

        // Every role link of the user, of any role type, is loaded and then split by type.
        List<UserRoleMiddleEntity> userRoleMiddleEntityList = getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("userId", userId)));
        Set<String> customRoleIDSet = new HashSet<String>();
        Set<String> depRoleIDSet = new HashSet<String>();
        classifyUserRoleMiddleEntityInIdByRoleType(userRoleMiddleEntityList, customRoleIDSet, depRoleIDSet);

        // Passing true for withDetailSource makes each detail carry the granting custom role, or
        // the department and post of the granting depRole.
        detailList.addAll(findAuthorityDetailListOfCustomRole(customRoleIDSet, authorityId, cls, userAuthorityKeyEntityMap, true));
        detailList.addAll(findAuthorityDetailListOfDepRole(depRoleIDSet, authorityId, cls, departmentEntityMap, postEntityMap, userAuthorityKeyEntityMap, cachedParentDepRoleEntityIdMap, true));

        // The list can hold several details for the same authority type when the user and several
        // roles each accept it.
        return detailList;
    }

    /**
     * mixin method find all permission by customRole and authority object
     *
     * @return permissionDetailList
     * @throws Exception if dao throw
     */
    List<AuthorityDetail> findAuthorityDetailListOfCustomRole(String customRoleId, String authorityId, Class cls) throws Exception {
        Set<String> customRoleIdSet = new HashSet<String>();
        customRoleIdSet.add(customRoleId);
        // A fresh, empty user map means no user rejection filters the result, and false leaves the
        // source of each detail null.
        return findAuthorityDetailListOfCustomRole(customRoleIdSet, authorityId, cls, new HashMap<String, AuthorityEntity>(), false);
    }

    /**
     * executor method find all permission by department and authority object
     *
     * @param departmentId        department id
     * @param authorityId         authority id
     * @param cls                 authority.cls
     * @param departmentEntityMap 部门map，判断部门是否存在
     * @return permissionDetailList
     * @throws Exception if dao throw
     */
    List<AuthorityDetail> findAuthorityDetailListOfDepartment(String departmentId, String authorityId, Class cls,
                                                              Map<String, DepartmentEntity> departmentEntityMap, Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap) throws Exception {
        // The empty postId selects the department's own role, not its post roles.
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                .addRestriction(RestrictionFactory.eq("postId", "")));
        // No role for the department means no authorities, and no further queries are made.
        if (depRoleEntityList.size() == 0) {
            return new ArrayList<AuthorityDetail>();
        }
        Set<String> idSet = CollectionUtil.mapToSet(depRoleEntityList, new CollectionUtil.SafeMapIteratee<DepRoleEntity, String>() {
            @Override
            public String convert(DepRoleEntity item) {
                return item.getId();
            }
        });

        // Empty post and user maps together with withDetailSource false: no source is built, so
        // the post map is never read and no user veto applies.
        return findAuthorityDetailListOfDepRole(idSet, authorityId, cls, departmentEntityMap,
                new HashMap<String, PostEntity>(), new HashMap<String, AuthorityEntity>(), cachedParentDepRoleEntityIdMap,
                false);
    }

    /**
     * executor method find all permission by post and authority object
     *
     * @param departmentId        department id
     * @param postId              post id
     * @param authorityId         authority id
     * @param cls                 authority.cls
     * @param departmentEntityMap 部门map，判断部门是否存在
     * @param postEntityMap       岗位map, 判断岗位是否存在
     * @return permissionDetailList
     * @throws Exception if dao throw
     */
    List<AuthorityDetail> findAuthorityDetailListOfPost(String departmentId, String postId, String authorityId,
                                                        Class cls, Map<String, DepartmentEntity> departmentEntityMap,
                                                        Map<String, PostEntity> postEntityMap, Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap) throws Exception {
        // Matches the depRole for this exact pair of department and post.
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                .addRestriction(RestrictionFactory.eq("postId", postId)));
        if (depRoleEntityList.size() == 0) {
            return new ArrayList<AuthorityDetail>();
        }
        Set<String> idSet = CollectionUtil.mapToSet(depRoleEntityList, new CollectionUtil.SafeMapIteratee<DepRoleEntity, String>() {
            @Override
            public String convert(DepRoleEntity item) {
                return item.getId();
            }
        });

        // The post map is passed through, but with withDetailSource false no source is built from
        // it.
        return findAuthorityDetailListOfDepRole(idSet, authorityId, cls, departmentEntityMap, postEntityMap,
                new HashMap<String, AuthorityEntity>(), cachedParentDepRoleEntityIdMap, false);
    }

    /**
     * find user by entity condition
     *
     * @param entityCondition entity condition
     * @return user list
     * @throws Exception if dao throw exception
     */
    List<User> findUserByEntityCondition(QueryCondition entityCondition) throws Exception {
        List<UserEntity> userEntityDataList = getSession().getUserDAO().find(entityCondition);
        // The sub-query reuses only the condition's restriction, so extra properties are fetched
        // in one query for every user matching it; the id lookup below attaches each list to its
        // own user.
        SubQuery userIdSubQuery = new SubQuery(new DataColumn("id"), UserEntity.class, entityCondition.getRestriction());
        final Map<String, List<ExtraPropertyEntity>> extraMap = findUserExtraPropertyEntityList(userIdSubQuery);
        return CollectionUtil.map(userEntityDataList, new CollectionUtil.MapIteratee<UserEntity, User>() {
            @Override
            public User convert(UserEntity item) {
                // A user without extra rows gets null from the map, and putUserExtraProperties
                // returns such a user unchanged.
                return putUserExtraProperties(EntityConvertUtil.toUser(item), extraMap.get(item.getId()));
            }
        });
    }

    /**
     * find user with totalCount by entity condition
     *
     * @param entityCondition entity condition
     * @return user list
     * @throws Exception if dao throw exception
     */
    DataList<User> findUserWithTotalCountByEntityCondition(QueryCondition entityCondition) throws Exception {
        // findWithTotalCount returns the matched page together with the total number of matches.
        DataList<UserEntity> userEntityDataList = getSession().getUserDAO().findWithTotalCount(entityCondition);
        SubQuery userIdSubQuery = new SubQuery(new DataColumn("id"), UserEntity.class, entityCondition.getRestriction());
        // As in findUserByEntityCondition, extras are loaded for every user matching the
        // restriction, which can be more users than the page holds.
        final Map<String, List<ExtraPropertyEntity>> extraMap = findUserExtraPropertyEntityList(userIdSubQuery);

        List<User> resultList = CollectionUtil.map(userEntityDataList.getList(), new CollectionUtil.MapIteratee<UserEntity, User>() {
            @Override
            public User convert(UserEntity item) {
                return putUserExtraProperties(EntityConvertUtil.toUser(item), extraMap.get(item.getId()));
            }
        });
        // Builds a raw DataList holding the converted page and the total count copied from the
        // entity query.
        return new DataList().list(resultList).totalCount(userEntityDataList.getTotalCount());
    }

    /**
     * find user extra property entity list
     *
     * @param userIdSubQuery userIdSubQuery
     * @return user extra property entity list
     * @throws Exception if dao throw exception
     */
    Map<String, List<ExtraPropertyEntity>> findUserExtraPropertyEntityList(SubQuery userIdSubQuery) throws Exception {
        // Only rows of the user property type are loaded; their relatedId holds the user id.
        List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO()
                .find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
                        .addRestriction(RestrictionFactory.inQuery("relatedId", userIdSubQuery)));

        // Grouped by user id so each user receives the list of its own property rows.
        return CollectionUtil.convertToMapWithMultiValue(extraPropertyEntityList, new CollectionUtil.SafeMapIteratee<ExtraPropertyEntity, String>() {
            @Override
            public String convert(ExtraPropertyEntity item) {
                return item.getRelatedId();
            }
        });
    }

    /**
     * find user extra property entity list
     *
     * @param userIdSet userIdList
     * @return user extra property entity list
     * @throws Exception if dao throw exception
     */
    Map<String, List<ExtraPropertyEntity>> findUserExtraPropertyEntityList(Set<String> userIdSet) throws Exception {
        // Same query as the sub-query variant, restricted by an explicit set of user ids instead.
        List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO()
                .find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
                        .addRestriction(RestrictionFactory.in("relatedId", userIdSet)));

        return CollectionUtil.convertToMapWithMultiValue(extraPropertyEntityList, new CollectionUtil.SafeMapIteratee<ExtraPropertyEntity, String>() {
            @Override
            public String convert(ExtraPropertyEntity item) {
                return item.getRelatedId();
            }
        });
    }

    /**
     * return depRole's parent
     *
     * @param entity              DepRoleEntity
     * @param departmentEntityMap optional cache, if you do not have cached data, just let it null
     * @throws Exception if dao throw
     */
    DepRoleEntity getParentDepRole(DepRoleEntity entity, Map<String, DepartmentEntity> departmentEntityMap, Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap) throws Exception {
        // containsKey, rather than a null check, lets a cached null parent end the lookup without
        // another query.
        if (cachedParentDepRoleEntityIdMap.containsKey(entity.getId())) {
            return cachedParentDepRoleEntityIdMap.get(entity.getId());
        } else {
            String parentDepartmentId;
            // A post role's parent is the pure role of its own department: for (D2, P) the parent
            // is (D2, "").
            if (entity.getPostId() != null && !"".equals(entity.getPostId())) {
                parentDepartmentId = entity.getDepartmentId();
            } else if (entity.getDepartmentId() != null && !"".equals(entity.getDepartmentId())) {
                DepartmentEntity departmentEntity;
                // A pure department role's parent is the pure role of the parent department. The
                // department comes from the map when present, otherwise from the DAO, and the DAO
                // result is stored back when a map was given.
                if (departmentEntityMap != null && departmentEntityMap.containsKey(entity.getDepartmentId())) {
                    departmentEntity = departmentEntityMap.get(entity.getDepartmentId());
                } else {
                    departmentEntity = getSession().getDepartmentDAO().getById(entity.getDepartmentId());
                    if (departmentEntityMap != null) {
                        departmentEntityMap.put(entity.getDepartmentId(), departmentEntity);
                    }
                }
                // The department must be found here, since its parent id is read directly.
                parentDepartmentId = departmentEntity.getParentId();
            } else {
                // A role with neither department nor post heads the chain and has no parent; this
                // null is cached too.
                cachedParentDepRoleEntityIdMap.put(entity.getId(), null);
                return null;
            }

            // A top-level department has a null parent id, mapped to "" so that its parent role
            // becomes the one with department "" and post "".
            if (parentDepartmentId == null) {
                parentDepartmentId = "";
            }
            // The same query shape also serves post roles, whose parentDepartmentId is their own
            // department; a post role without a department lands on department "".
            List<DepRoleEntity> parentDepRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("departmentId", parentDepartmentId))
                    .addRestriction(RestrictionFactory.eq("postId", "")));
            // When several roles match, the first one returned is used; none gives null, which is
            // cached like any other result.
            DepRoleEntity parentDepRoleEntity = parentDepRoleEntityList.size() > 0 ? parentDepRoleEntityList.get(0) : null;
            cachedParentDepRoleEntityIdMap.put(entity.getId(), parentDepRoleEntity);
            return parentDepRoleEntity;
        }
    }

    /**
     * get departmentEntity, try to find result from departmentEntityMap otherwise from getById
     * 如果未查找到，这个方法不会用任何对象代替null
     *
     * @param departmentId        the key of departmentEntityMap and ID of department
     * @param departmentEntityMap the map cache of departmentEntity
     * @return departmentEntity or null
     * @throws Exception if dao throw exception
     */
    DepartmentEntity getDepartmentEntityWithCache(String departmentId, Map<String, DepartmentEntity> departmentEntityMap) throws Exception {
        // A null or empty id returns null without touching the map or the DAO.
        if (departmentId == null || "".equals(departmentId)) {
            return null;
        }

        if (departmentEntityMap.containsKey(departmentId)) {
            return departmentEntityMap.get(departmentId);
        }

        // Only departments that are found are cached, so a missing id queries the DAO again on
        // every call.
        DepartmentEntity departmentEntity = getSession().getDepartmentDAO().getById(departmentId);
        if (departmentEntity != null) {
            departmentEntityMap.put(departmentId, departmentEntity);
        }
        return departmentEntity;
    }

    /**
     * get postEntity, try to find result from postEntityMap otherwise from getById
     * 如果未查找到，这个方法不会用任何对象代替null
     *
     * @param postId        the key of postEntityMap and ID of post
     * @param postEntityMap post entity map
     * @return postEntity or null
     * @throws Exception if dao throw exception
     */
    PostEntity getPostEntityWithCache(String postId, Map<String, PostEntity> postEntityMap) throws Exception {
        // A null or empty id returns null without touching the map or the DAO.
        if (postId == null || "".equals(postId)) {
            return null;
        }

        if (postEntityMap.containsKey(postId)) {
            return postEntityMap.get(postId);
        }

        // As with departments, only posts that are found are cached, so a missing id queries the
        // DAO each time.
        PostEntity postEntity = getSession().getPostDAO().getById(postId);
        if (postEntity != null) {
            postEntityMap.put(postId, postEntity);
        }
        return postEntity;
    }


    /**
     * find depRole by user, "decision-dep-role-root" will be filtered
     *
     * @param userId user id
     * @return department role list
     * @throws Exception if dao throw exception
     */
    public List<DepRole> findDepRoleByUser(String userId) throws Exception {
        // Filters links by user and by role type DEP; the neq restriction applies to the id column
        // of the link rows.
        List<UserRoleMiddleEntity> userRoleMiddleEntityList = getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("userId", userId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.neq("id", "decision-dep-role-root")));
        // Duplicate role ids collapse in the set before the depRoles are loaded by id.
        Set<String> roleIdSet = CollectionUtil.mapToSet(userRoleMiddleEntityList, new CollectionUtil.SafeMapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) {
                return item.getRoleId();
            }
        });
        // Only roles still present in the depRole table are returned, so links to roles that no
        // longer exist drop out here.
        List<DepRole> resultList = CollectionUtil.map(getSession().getDepRoleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("id", roleIdSet))), new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
            @Override
            public DepRole convert(DepRoleEntity item) throws Exception {
                return EntityConvertUtil.toDepRole(item);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} department roles by user (userId={})", resultList.size(), userId);
        return resultList;
    }

    /**
     * add dep role
     *
     * @param depRole DepRole
     * @throws Exception if dao throw exception
     */
    public void addDepRole(DepRole depRole) throws Exception {
        if (depRole == null) {
            throw new IllegalArgumentException("depRole could not be null");
        }
        // Missing fields are filled on the given object itself, so the caller sees the generated
        // id afterwards.
        if (depRole.getId() == null) {
            depRole.setId(UUIDUtil.generate());
        }
        // Null department and post become "", the form that queries such as postId = "" and the
        // tree code compare against.
        if (depRole.getDepartmentId() == null) {
            depRole.setDepartmentId("");
        }
        if (depRole.getPostId() == null) {
            depRole.setPostId("");
        }
        // A non-empty department id must exist, or the add fails with a checked
        // IllegalAccessException before anything is written.
        if (!"".equals(depRole.getDepartmentId())) {
            DepartmentEntity departmentEntity = getSession().getDepartmentDAO().getById(depRole.getDepartmentId());
            if (departmentEntity == null) {
                throw new IllegalAccessException("Could not find department with id in depRole");
            }
        }
        // The same existence rule applies to a non-empty post id.
        if (!"".equals(depRole.getPostId())) {
            PostEntity postEntity = getSession().getPostDAO().getById(depRole.getPostId());
            if (postEntity == null) {
                throw new IllegalAccessException("Could not find post with id in depRole");
            }
        }
        // The entity is built only after all checks pass, so a failed check writes nothing.
        DepRoleEntity entity = EntityConvertUtil.toDepRoleEntity(depRole);
        getSession().getDepRoleDAO().add(entity);
        FineLoggerFactory.getLogger().info("Added depRole %o", depRole);
    }

    /**
     * remove depRole and cleaning userRoleMiddle and authority data
     *
     * @param depRoleId the uuid of depRole
     * @throws Exception if dao throw exception
     */
    public void removeDepRole(String depRoleId) throws Exception {
        // The root role id is refused outright, before any lookup.
        if ("decision-dep-role-root".equals(depRoleId)) {
            throw new IllegalAccessException("Could not remove root dep role");
        }
        DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().getById(depRoleId);
        // An unknown id is only logged, and the method returns without an exception.
        if (depRoleEntity != null) {
            // User links and authority rows of this role are removed before the role row itself;
            // depRoles beneath it in the tree are not touched here.
            getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleId", depRoleId))
                    .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)));
            getSession().getAuthorityDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleId", depRoleId))
                    .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)));
            getSession().getDepRoleDAO().remove(depRoleId);
            FineLoggerFactory.getLogger().info("Removed depRole with id {}", depRoleId);
        } else {
            FineLoggerFactory.getLogger().info("Remove depRole failed: could not find depRole with id {}", depRoleId);
        }
    }

    /**
     * mixin method
     *
     * @param isAllow            是否允许
     * @param treeRoot           树
     * @param acceptDepRoleIdSet 允许set
     * @param rejectDepRoleIdSet 拒绝set
     * @param resultDepRoleList  返回参数
     */
    static void findDepRoleInDepTree(boolean isAllow, DataNode<DepRoleEntity> treeRoot, Set<String> acceptDepRoleIdSet,
                                     Set<String> rejectDepRoleIdSet, List<DepRoleEntity> resultDepRoleList,
                                     boolean isParentAllowed) {
        // A node's own setting beats the inherited one, and accept beats reject when an id is in
        // both sets.
        boolean allowed = isParentAllowed;
        // 权限粒度较细的一侧为准, 也就是说优先使用节点自己的设置，如果节点自己没有，就用最近的一个"祖先级"的设置
        if (acceptDepRoleIdSet.contains(treeRoot.getData().getId())) {
            allowed = true;
        } else if (rejectDepRoleIdSet.contains(treeRoot.getData().getId())) {
            allowed = false;
        }
        // Example with accept {R1} and reject {R2} on R0 > R1 > R2 > R3: R0 is false, R1 true, R2
        // false and R3 false by inheritance. isAllow true returns [R1]; false returns [R0, R2,
        // R3].
        if (isAllow == allowed) {
            resultDepRoleList.add(treeRoot.getData());
        }
        // Children receive this node's outcome, so a setting flows down until a descendant has its
        // own.
        if (!treeRoot.isLeaf()) {
            for (DataNode<DepRoleEntity> child : treeRoot.getChildDataList()) {
                findDepRoleInDepTree(isAllow, child, acceptDepRoleIdSet, rejectDepRoleIdSet, resultDepRoleList, allowed);
            }
        }
    }

    /**
     * mixin method
     */
    static void classifyUserRoleMiddleEntityInIdByRoleType(List<UserRoleMiddleEntity> middleEntityList, Set<String> customRoleIDSet, Set<String> depRoleIDSet) {
        // Links of other role types, such as USER, are ignored.
        for (UserRoleMiddleEntity entity : middleEntityList) {
            if (entity.getRoleType() == RoleType.CUSTOM) {
                customRoleIDSet.add(entity.getRoleId());
            } else if (entity.getRoleType() == RoleType.DEP) {
                depRoleIDSet.add(entity.getRoleId());
            }
        }
    }

    /**
     * mixin method
     */
    static boolean isValidString(String s) {
        // Same non-null, non-empty test that is written inline elsewhere in this class.
        return s != null && !"".equals(s);
    }

    /**
     * mixin method find custom role authority by authorityId
     *
     * @param customRoleIdSet customRole id
     * @param authorityId      authority id
     * @param cls              authority.cls
     * @return authority detail list
     * @throws Exception if dao throw exception
     */
    private List<AuthorityDetail> findAuthorityDetailListOfCustomRole(Set<String> customRoleIdSet, String authorityId, Class cls,
                                                                      Map<String, AuthorityEntity> userAuthorityKeyEntityMap, boolean withDetailSource) throws Exception {
        List<AuthorityDetail> detailList = new ArrayList<AuthorityDetail>();
        Map<String, AuthorityEntity> authorityEntityMap = new HashMap<String, AuthorityEntity>();
        // Keyed by entity type, authority type and role id, so each custom role keeps its own row
        // per type, while a nearer authority object overwrites its ancestor for the same role.
        findAuthorityEntityMapOfCustomRole(customRoleIdSet, authorityId, cls, authorityEntityMap);
        // The roles are loaded once so they can be attached as detail sources by role id.
        List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("id", customRoleIdSet)));
        Map<String, CustomRoleEntity> customRoleEntityMap = CollectionUtil.convertToMap(customRoleEntityList, new CollectionUtil.SafeMapIteratee<CustomRoleEntity, String>() {
            @Override
            public String convert(CustomRoleEntity item) {
                return item.getId();
            }
        });

        for (AuthorityEntity entity : authorityEntityMap.values()) {
            if (entity.getAuthority() == AuthorityValue.ACCEPT) {
                // The user map uses the key without a role id, so a user REJECT for this entity
                // type and authority type vetoes the grant of every custom role.
                String userEntityKey = combineAuthorityEntityTypeAndValueKey(entity.getAuthorityEntityType(), entity.getAuthorityType());
                AuthorityEntity userAuthorityEntity = userAuthorityKeyEntityMap.get(userEntityKey);
                // user 对当前权限已设置拒绝时,不再使用custom role
                if (userAuthorityEntity != null && userAuthorityEntity.getAuthority() == AuthorityValue.REJECT) {
                    continue;
                }

                // Each accepting role yields its own detail, so two roles accepting the same type
                // give two details.
                AuthorityDetail detail = new AuthorityDetail().authorityType(entity.getAuthorityType())
                        .authorityValue(entity.getAuthority())
                        .authoritySource(withDetailSource ? new AuthoritySource()
                                .roleType(RoleType.CUSTOM)
                                .customRole(EntityConvertUtil.toCustomRole(customRoleEntityMap.get(entity.getRoleId())))
                                : null);
                detailList.add(detail);
            }
        }
        return detailList;
    }

    /**
     * mixin method find depRole authorities by authorityId
     *
     * @param depRoleIdSet        depRoleIdSet
     * @param authorityId         authorityId
     * @param cls                 authority.cls
     * @param departmentEntityMap 部门map，判断部门是否存在
     * @param postEntityMap       岗位map, 判断岗位是否存在
     * @return authority detailList
     * @throws Exception if dao throw exception
     */
    private List<AuthorityDetail> findAuthorityDetailListOfDepRole(Set<String> depRoleIdSet, String authorityId, Class cls,
                                                                   Map<String, DepartmentEntity> departmentEntityMap,
                                                                   Map<String, PostEntity> postEntityMap,
                                                                   Map<String, AuthorityEntity> userAuthorityKeyEntityMap,
                                                                   Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap,
                                                                   boolean withDetailSource) throws Exception {
        List<AuthorityDetail> detailList = new ArrayList<AuthorityDetail>();
        // Loads the given roles by id; ids with no matching row contribute nothing.
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("id", depRoleIdSet)));
        for (DepRoleEntity depRole : depRoleEntityList) {
            // Fresh maps for each role keep one role's chain from overwriting another's, so each
            // role contributes separately.
            Map<String, AuthorityEntity> authorityEntityMap = new HashMap<String, AuthorityEntity>();
            Map<String, DepRoleEntity> depRoleEntityMap = new HashMap<String, DepRoleEntity>();
            // Afterwards each key holds the winning row, and outRoleMap holds the role in the
            // chain that supplied it, which may be an ancestor of depRole.
            findAuthorityDetailListOfSingleDepRole(depRole, authorityId, cls, departmentEntityMap, authorityEntityMap, depRoleEntityMap, cachedParentDepRoleEntityIdMap);
            for (Map.Entry<String, AuthorityEntity> entry : authorityEntityMap.entrySet()) {
                AuthorityEntity item = entry.getValue();
                if (item.getAuthority() == AuthorityValue.ACCEPT) {
                    // Keys here have the same form as in the user map, so the user veto matches on
                    // entity type and authority type.
                    AuthorityEntity userAuthorityEntity = userAuthorityKeyEntityMap.get(entry.getKey());
                    // user 对当前权限已设置拒绝时,不再使用dep role
                    if (userAuthorityEntity != null && userAuthorityEntity.getAuthority() == AuthorityValue.REJECT) {
                        continue;
                    }
                    // The source names the supplying role's department and post as looked up in
                    // the passed maps; those maps are read here, not filled.
                    DepRoleEntity depRoleEntity = depRoleEntityMap.get(entry.getKey());
                    AuthorityDetail detail = new AuthorityDetail().authorityValue(item.getAuthority())
                            .authorityType(item.getAuthorityType())
                            .authoritySource(withDetailSource ? new AuthoritySource()
                                    .roleType(RoleType.DEP)
                                    .department(EntityConvertUtil.toDepartment(departmentEntityMap.get(depRoleEntity.getDepartmentId())))
                                    .post(EntityConvertUtil.toPost(postEntityMap.get(depRoleEntity.getPostId())))
                                    : null);
                    detailList.add(detail);
                }
            }
        }
        return detailList;
    }

    /**
     * mixin method
     * find user category role authority by authorityId
     */
    private void findAuthorityEntityMapOfUserRole(String userId, String authorityId, Class cls, Map<String, AuthorityEntity> outMap) throws Exception {
        // Recurses to the parent authority first, so the loop below writes the nearer object's
        // rows last and they overwrite ancestors' rows on the same key.
        String parentAuthorityId = getSession().getAuthorityController().findParentAuthorityId(authorityId, cls);
        if (parentAuthorityId != null) {
            findAuthorityEntityMapOfUserRole(userId, parentAuthorityId, cls, outMap);
        }
        // USER rows carry the user id as their role id.
        List<AuthorityEntity> authorityEntityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityId))
                .addRestriction(RestrictionFactory.eq("roleId", userId)));
        for (AuthorityEntity entity : authorityEntityList) {
            String key = combineAuthorityEntityTypeAndValueKey(entity.getAuthorityEntityType(), entity.getAuthorityType());
            outMap.put(key, entity);
        }
    }

    /**
     * mixin method
     * find custom role authority by authorityId
     */
    private void findAuthorityEntityMapOfCustomRole(Set<String> customRoleIdSet, String authorityId, Class cls, Map<String, AuthorityEntity> outMap) throws Exception {
        // Same ancestor-first recursion as for user rows.
        String parentAuthorityId = getSession().getAuthorityController().findParentAuthorityId(authorityId, cls);
        if (parentAuthorityId != null) {
            findAuthorityEntityMapOfCustomRole(customRoleIdSet, parentAuthorityId, cls, outMap);
        }
        // One query per authority level covers all the given custom roles at once.
        List<AuthorityEntity> authorityEntityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityId))
                .addRestriction(RestrictionFactory.in("roleId", customRoleIdSet)));
        for (AuthorityEntity entity : authorityEntityList) {
            String key = combineAuthorityEntityTypeAndTypeAndRoleIdKey(entity.getAuthorityEntityType(), entity.getAuthorityType(), entity.getRoleId());
            outMap.put(key, entity);
        }
    }

    /**
     * mixin method
     * find depRole authority by authorityId and depRole
     */
    private void findAuthorityDetailListOfSingleDepRole(DepRoleEntity depRole, String authorityId, Class cls, Map<String, DepartmentEntity> departmentEntityMap, Map<String, AuthorityEntity> outMap,
                                                        Map<String, DepRoleEntity> outRoleMap, Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap) throws Exception {
        // Ancestor authorities are handled first, and for each authority the whole role chain is
        // written from top role to depRole. So a row on authority B beats one on its parent A even
        // when the B row sits on a higher role: A accepting on R2 and B rejecting on R0 leaves
        // reject.
        String parentAuthorityId = getSession().getAuthorityController().findParentAuthorityId(authorityId, cls);
        if (parentAuthorityId != null) {
            findAuthorityDetailListOfSingleDepRole(depRole, parentAuthorityId, cls, departmentEntityMap, outMap, outRoleMap, cachedParentDepRoleEntityIdMap);
        }
        // cachedParentDepRoleEntityIdMap is shared over these repeated walks, so each role's
        // parent is queried at most once.
        findAuthorityEntityMapOfDepRole(depRole, authorityId, departmentEntityMap, outMap, outRoleMap, cachedParentDepRoleEntityIdMap);
    }

    /**
     * mixin method
     * 回溯查找depRole，并把数据放在primary key为key的数据结构中
     *
     * @param outMap              end depRole的权限key值Map
     * @param outRoleMap          end depRole的权限key值深度通过depRole的map
     * @param departmentEntityMap 部门map，判断部门是否存在
     */
    private void findAuthorityEntityMapOfDepRole(DepRoleEntity depRole, String authorityId, Map<String, DepartmentEntity> departmentEntityMap,
                                                 Map<String, AuthorityEntity> outMap, Map<String, DepRoleEntity> outRoleMap, Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap) throws Exception {
        // Walks up to the top role before reading this role's rows, so rows of nearer roles
        // overwrite their ancestors' on the same key.
        DepRoleEntity parent = getParentDepRole(depRole, departmentEntityMap, cachedParentDepRoleEntityIdMap);
        if (parent != null) {
            findAuthorityEntityMapOfDepRole(parent, authorityId, departmentEntityMap, outMap, outRoleMap, cachedParentDepRoleEntityIdMap);
        }

        List<AuthorityEntity> authorityEntityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityId))
                .addRestriction(RestrictionFactory.eq("roleId", depRole.getId())));

        for (AuthorityEntity entity : authorityEntityList) {
            String key = combineAuthorityEntityTypeAndValueKey(entity.getAuthorityEntityType(), entity.getAuthorityType());
            // outRoleMap records which role in the chain supplied the winning row for each key.
            outMap.put(key, entity);
            outRoleMap.put(key, depRole);
        }
    }


    /**
     * do find role by authority object with role type
     *
     * @param authorityObjectId authority object id
     * @param inCls             authority object class
     * @param roleType          role type
     * @param outAcceptIdMap    authority accept role id map
     * @param outRejectIdMap    authority reject role id map
     * @throws Exception if dao throw
     */
    private void findRoleByAuthorityObjectInner(String authorityObjectId, Class inCls, RoleType roleType, Map<AuthorityType, Set<String>> outAcceptIdMap, Map<AuthorityType, Set<String>> outRejectIdMap) throws Exception {
        // Without a class, the one-argument lookup of the authority controller is used.
        String parentAuthorityId = inCls != null ?
                (getSession().getAuthorityController().findParentAuthorityId(authorityObjectId, inCls)) :
                (getSession().getAuthorityController().findParentAuthorityId((authorityObjectId)));

        if (parentAuthorityId != null) {
            // Ancestors are processed before this object, so its own rows below get the final say.
            findRoleByAuthorityObjectInner(parentAuthorityId, inCls, roleType, outAcceptIdMap, outRejectIdMap);
        }
        // Loads the rows of every role of the given type for this object, all authority types
        // together.
        List<AuthorityEntity> authorityEntityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityObjectId))
                .addRestriction(RestrictionFactory.eq("roleType", roleType)));

        for (AuthorityEntity entity : authorityEntityList) {
            String roleId = entity.getRoleId();
            // Both sets for a type are created together, so each type present has an accept set
            // and a reject set, possibly empty.
            Set<String> innerAcceptSet = outAcceptIdMap.get(entity.getAuthorityType());
            if (innerAcceptSet == null) {
                innerAcceptSet = new HashSet<String>();
                outAcceptIdMap.put(entity.getAuthorityType(), innerAcceptSet);
            }
            Set<String> innerRejectSet = outRejectIdMap.get(entity.getAuthorityType());
            if (innerRejectSet == null) {
                innerRejectSet = new HashSet<String>();
                outRejectIdMap.put(entity.getAuthorityType(), innerRejectSet);
            }
            // Rows here override what ancestors recorded: a parent reject of r1 followed by a
            // child accept of r1 leaves r1 only in that type's accept set. Values other than
            // ACCEPT and REJECT change neither set.
            if (entity.getAuthority() == AuthorityValue.ACCEPT) {
                innerRejectSet.remove(roleId);
                innerAcceptSet.add(roleId);
            } else if (entity.getAuthority() == AuthorityValue.REJECT) {
                innerAcceptSet.remove(roleId);
                innerRejectSet.add(roleId);
            }
        }
    }

    /**
     * mixin method
     */
    private static void collectParentEntityIdOfDepRole(DepRoleEntity entity, Map<String, DepartmentEntity> departmentEntityMap,
                                                       Map<String, List<DepRoleEntity>> depRoleDepIdMap, Map<String, List<DepRoleEntity>> depRoleEntityParentIdMap) {
        String departmentId = entity.getDepartmentId();
        // A department missing from the map leaves the role without a parent, so it never enters
        // the tree.
        DepartmentEntity departmentEntity = departmentEntityMap.get(departmentId);
        if (departmentEntity != null) {
            // A pure role (post "") links to the parent department's role; a post role links to
            // its own department's role.
            String parentDepartmentId = "".equals(entity.getPostId()) ? departmentEntity.getParentId() : departmentEntity.getId();
            // A top-level department's null parent becomes "", matching the group of roles with
            // department "", where the root role sits.
            if (parentDepartmentId == null) {
                parentDepartmentId = "";
            }
            List<DepRoleEntity> entityList = depRoleDepIdMap.get(parentDepartmentId);
            // No roles, or no pure role, for the parent department also leave the role out of the
            // tree.
            if (entityList != null) {
                DepRoleEntity pureDepEntity = findPureDepRole(entityList);
                if (pureDepEntity != null) {
                    addItemToDepRoleEntityParentIdMap(depRoleEntityParentIdMap, pureDepEntity.getId(), entity);
                }
            }
        }
    }

    /**
     * mixin method
     */
    private static DepRoleEntity findPureDepRole(List<DepRoleEntity> depRoleEntityList) {
        // Returns the first pure role in list order.
        for (DepRoleEntity entity : depRoleEntityList) {
            if (isDepRoleEntityPure(entity)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * mixin method
     */
    private static boolean isDepRoleEntityPure(DepRoleEntity entity) {
        // Here a null post id counts as pure, as well as an empty one.
        return entity.getPostId() == null || "".equals(entity.getPostId());
    }

    /**
     * mixin method
     */
    private static void buildDepRoleTreeNode(DataNode<DepRoleEntity> dataNodeCursor, Map<String, List<DepRoleEntity>> depRoleEntityParentIdMap) {
        DepRoleEntity rootEntity = dataNodeCursor.getData();
        // Children registered under this role's id; a role with none ends the recursion.
        List<DepRoleEntity> children = depRoleEntityParentIdMap.get(rootEntity.getId());
        if (children == null) {
            return;
        }
        for (DepRoleEntity entity : children) {
            DataNode<DepRoleEntity> node = new DataNode<DepRoleEntity>();
            node.setData(entity);
            node.setParentDataNode(dataNodeCursor);
            dataNodeCursor.addChildData(node);
            // Only pure department roles recurse; post roles stay leaves.
            if ("".equals(entity.getPostId())) {
                buildDepRoleTreeNode(node, depRoleEntityParentIdMap);
            }
        }
    }

    /**
     * mixin method
     */
    private static void addItemToDepRoleEntityParentIdMap(Map<String, List<DepRoleEntity>> depRoleEntityParentIdMap, String parentDepEntityId, DepRoleEntity entity) {
        // The list is created on first use, so each parent id has one shared list of children.
        List<DepRoleEntity> leafEntryList = depRoleEntityParentIdMap.get(parentDepEntityId);
        if (leafEntryList == null) {
            leafEntryList = new ArrayList<DepRoleEntity>();
            depRoleEntityParentIdMap.put(parentDepEntityId, leafEntryList);
        }
        leafEntryList.add(entity);
    }

    /**
     * 组合authorityEntity的类型与authority值为主键
     *
     * @param entityType authority entity type
     * @param type       authority type
     * @return combined key with type and value, for mixin search
     */
    private static String combineAuthorityEntityTypeAndValueKey(int entityType, AuthorityType type) {
        // Concatenates the two numbers as decimal text with no separator: entity type 1 and
        // authority type 2 give "12".
        return entityType + "" + type.toInteger();
    }

    /**
     * 组合authorityEntity的类型、authority类型与roleId为主键
     *
     * @param entityType authority entity type
     * @param type       authority type
     * @param roleId     role id
     * @return combined key with types and role id, for mixin search
     */
    private static String combineAuthorityEntityTypeAndTypeAndRoleIdKey(int entityType, AuthorityType type, String roleId) {
        // Same as the two-part key with the role id appended: 1, 2 and "r9" give "12r9".
        return entityType + "" + type.toInteger() + roleId;
    }

    /**
     * Turns a user's extra-property rows into the user's extra map; it is used when users are
     * built from their entities.
     */
    static User putUserExtraProperties(User user, List<ExtraPropertyEntity> extraPropertyEntityList) {
        // A null list or null user returns the user unchanged, leaving any existing extra map as
        // it was.
        if (extraPropertyEntityList == null || user == null) {
            return user;
        }
        Map<ExtraPropertyKey, Object> map = new HashMap<ExtraPropertyKey, Object>();
        for (ExtraPropertyEntity entity : extraPropertyEntityList) {
            // Each row's name is mapped to an ExtraPropertyKey; two rows resolving to the same key
            // keep the last value.
            ExtraPropertyKey key = ExtraPropertyKey.fromKey(entity.getName());
            map.put(key, entity.getValue());
        }
        // Replaces the user's extra map with the one built here.
        user.setExtraPropertyMap(map);

        return user;
    }
}
