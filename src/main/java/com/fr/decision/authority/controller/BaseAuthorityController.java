/*
 * Implements the authority reads and writes shared by every concrete authority kind. It works on
 * rows that bind a role (a user, a custom role or a department/post role) to an authority entity
 * of the subclass's entity type, with an ACCEPT or REJECT value for each authority type. Read
 * paths load these rows, merge them across roles and down the authority tree into a set of granted
 * ids, and turn that set into an id IN or NOT IN restriction for the subclass's find; they then
 * attach detail lists to each result. Write paths delete the existing row for a role, entity and
 * type, can queue descendant nodes in a RoleEntryCollector that is initialised before and cleaned
 * up after, and insert the new row. Tree shape comes from findChildren, findParent and
 * findParentRelationIdList, whose base versions return empty results, so inheritance along the
 * tree only appears when a subclass overrides them.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.detail.AuthoritySource;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.entry.RoleEntry;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.tool.RoleEntryCollector;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.NotInRestriction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The base controller for {@link AuthorityController}
 *
 */
public abstract class BaseAuthorityController<T extends BaseAuthority> extends AbstractController implements AuthorityController<T> {

    /**
     * Largest number of authority ids sent in one IN query by findAuthorityRecord; a list of 2500
     * ids is read in batches of 1000, 1000 and 500.
     */
    private static final int BATCH_DELETE_SIZE = 1000;

    /**
     * Package-private, so only subclasses in this package can be created; the session supplies
     * every DAO used below.
     */
    BaseAuthorityController(ControllerSession session) {
        super(session);
    }


    /**
     * Does nothing here; extra data for an authority entity is ignored unless a subclass overrides
     * this.
     */
    @Override
    public void updateExpandData(BaseDataRecord expandRecord, int expandType) throws Exception {

    }

    /**
     * 返回 authorityEntity 类型
     *
     * @return authorityEntity 类型
     */
    protected abstract int getAuthorityEntityType();

    /**
     * The base version has no tree, so every node is a leaf: findChildrenId, findChildIdSet and
     * descendant removal all get empty child sets unless a subclass overrides this.
     */
    @Override
    public List<T> findChildren(String id, QueryCondition authorityCondition) throws Exception {
        return new ArrayList<T>();
    }

    /**
     * Reduces findChildren to ids; it is the fallback used whenever a child set is missing from a
     * prefetched or cached map.
     */
    protected List<String> findChildrenId(String id, QueryCondition authorityCondition) throws Exception {
        List<T> resultList = findChildren(id, authorityCondition);
        return CollectionUtil.map(resultList, new CollectionUtil.MapIteratee<T, String>() {
            @Override
            public String convert(T item) throws Exception {
                return item.getId();
            }
        });

    }

    /**
     * The base version reports no parent, so the upward walks in doesUserHaveAuthority,
     * findAuthorityEntityRecursive and upFindAuthorityEntity stop at the starting node.
     */
    @Override
    public T findParent(String id) throws Exception {
        return null;
    }

    /**
     * Each element is read as {id, parentId}, with a null parentId for a root;
     * fetchAuthorityChildren and fetchAuthorityRelationsCache build their maps from it, so in the
     * base class both maps stay empty.
     */
    protected List<String[]> findParentRelationIdList() throws Exception {
        return new ArrayList<String[]>();
    }

    /**
     * Gives null when there is no parent; the cached overload further down also treats a node that
     * names itself as parent as having none.
     */
    protected String findParentId(String id) throws Exception {
        T parent = findParent(id);
        return parent == null ? null : parent.getId();
    }

    /**
     * Without a tree, the whole tree is just the plain find result for the condition.
     */
    @Override
    public List<T> findAuthorityTree(QueryCondition queryCondition) throws Exception {
        return this.find(queryCondition);
    }

    /**
     * Removal is not recursive here; only the rows matching the condition itself are removed.
     */
    @Override
    public void removeRecursive(QueryCondition queryCondition) throws Exception {
        this.remove(queryCondition);
    }

    /**
     * Chain of overloads that fill in defaults: no authority type filter (null), details attached
     * (true), then no ancestor nodes (false).
     */
    @Override
    public List<T> findByUser(String userId, AuthorityQueryType queryType, QueryCondition authorityCondition) throws Exception {
        return findByUser(userId, queryType, null, authorityCondition);
    }

    @Override
    public List<T> findByUser(String userId, AuthorityQueryType queryType, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception {
        return findByUser(userId, queryType, authorityType, true, authorityCondition);
    }

    @Override
    public List<T> findByUser(String userId, AuthorityQueryType queryType, AuthorityType authorityType, boolean withAuthorityDetail, QueryCondition authorityCondition) throws Exception {
        return findByUser(userId, queryType, authorityType, withAuthorityDetail, false, authorityCondition);
    }

    /**
     * Gathers the user's direct rows plus the rows of every custom and department role the user
     * holds, and merges them into the set of granted ids. It restricts the subclass's find to that
     * set, then optionally appends missing ancestors and attaches per-type details.
     */
    @Override
    public List<T> findByUser(String userId, AuthorityQueryType queryType, AuthorityType authorityType, boolean withAuthorityDetail, boolean withParentNode, QueryCondition authorityCondition) throws Exception {
        // The caller's condition goes through convertRestrictionColumnNames with an empty mapping,
        // and the returned condition is the one that receives the extra restrictions; a null
        // condition becomes an empty query.
        final QueryCondition condition = authorityCondition == null
                ? QueryFactory.create()
                : authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>());
        //用户权限列表
        List<AuthorityEntity> userAuthorityEntityList = findUserRoleAuthorityEntityList(userId, authorityType);
        //用户拥有的角色列表
        List<UserRoleMiddleEntity> middleEntityList = findUserRoleMiddleEntityList(userId);
        // Role memberships are split by role type into custom role ids and department role ids.
        Set<String> customRoleIdSet = new HashSet<String>();
        Set<String> depRoleIdSet = new HashSet<String>();
        classifyUserRoleMiddleEntityInIdByRoleType(middleEntityList, customRoleIdSet, depRoleIdSet);

        List<AuthorityEntity> customAuthorityEntityList = findCustomAuthorityEntityByRoleIdSet(customRoleIdSet, authorityType);
        // Department rows include those inherited from parent departments, resolved separately for
        // each role by findAuthorityEntityOfDepTree.
        List<AuthorityEntity> depAuthorityEntityList = findDepAuthorityEntityByRoleIdSet(depRoleIdSet, authorityType);
        Map<String, Set<String>> cachedChildIdMap = new HashMap<String, Set<String>>();
        Map<String, String> cachedParentIdMap = new HashMap<String, String>();
        // One read of the parent relation list fills both caches, which serve the merge below and
        // the ancestor walk for withParentNode.
        fetchAuthorityRelationsCache(cachedChildIdMap, cachedParentIdMap);
        //查询id所在的集合
        if ((queryType == null || queryType != AuthorityQueryType.ALL) && needAddChildIdSet(condition)) {
            //合并ae
            Set<String> authorityEntityIdSet = mergeAuthorityEntity4User(userAuthorityEntityList, customAuthorityEntityList, depAuthorityEntityList, cachedChildIdMap);
            // HAS_ANY keeps only granted ids and HAS_NONE keeps only the others. A null queryType
            // passes the outer test but matches neither branch, so the query is left unrestricted.
            // The whole block is skipped when the caller already put an id IN or NOT IN on the
            // condition.
            if (queryType == AuthorityQueryType.HAS_ANY) {
                condition.addRestriction(RestrictionFactory.in("id", authorityEntityIdSet));
            }
            if (queryType == AuthorityQueryType.HAS_NONE) {
                condition.addRestriction(RestrictionFactory.notIn("id", authorityEntityIdSet));
            }
        }
        // find is left to the subclass and runs with the narrowed condition.
        List<T> resultList = find(condition);
        // Ancestors of each hit are taken from the cached parent map, minus the ids already in the
        // result, and loaded in one extra query. They are appended after the hits. Example: hits
        // c1 and c2 both under p, which is under r, give the set {p, r} and a single query.
        if (withParentNode) {
            Set<String> resultIdSet = CollectionUtil.mapToSet(resultList, new CollectionUtil.MapIteratee<T, String>() {
                @Override
                public String convert(T item) throws Exception {
                    return item.getId();
                }
            });
            Set<String> parentIdSet = new HashSet<String>();
            for (T authority : resultList) {
                findParentNodeRecursive(parentIdSet, authority.getId(), cachedParentIdMap);
            }
            // Without this, a hit that is also an ancestor of another hit would appear twice in
            // the list.
            parentIdSet.removeAll(resultIdSet);
            if (!parentIdSet.isEmpty()) {
                List<T> parentResultList = find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", parentIdSet)));
                resultList.addAll(parentResultList);
            }
        }
        // Details combine the user's own rows, then each custom role and each department role,
        // nearest node first for each type.
        if (withAuthorityDetail) {
            attachUserAuthorityDetail(resultList, authorityType, userId);
        }
        FineLoggerFactory.getLogger().debug("Found {} authorities by user (userId={},queryType={},condition={})",
                resultList.size(), userId, queryType, authorityCondition);
        return resultList;
    }

    /**
     * Returns only entities with a direct user row of this entity type, ignoring roles,
     * inheritance and authority type; each entity gets one detail per matching row, unmerged.
     */
    @Override
    public List<T> findRawByUser(String userId, QueryCondition authorityCondition) throws Exception {
        final QueryCondition condition = authorityCondition == null
                ? QueryFactory.create()
                : authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>());;

        List<AuthorityEntity> authorityEntityList = findUserRoleAuthorityEntityList(userId);
        // Groups the rows by entity id, so the key set becomes the IN list and each group becomes
        // that entity's detail list.
        Map<String, List<AuthorityEntity>> authorityEntityMap = CollectionUtil.convertToMapWithMultiValue(authorityEntityList,
                new CollectionUtil.SafeMapIteratee<AuthorityEntity, String>() {
                    @Override
                    public String convert(AuthorityEntity item) {
                        return item.getAuthorityEntityId();
                    }
                });
        // The IN list comes from the rows alone, so entities without a row for this user are
        // excluded even when they match the caller's condition.
        condition.addRestriction(RestrictionFactory.in("id", authorityEntityMap.keySet()));
        return findAuthorityObjectEntityListWithDetail(condition, authorityEntityMap);
    }

    /**
     * Defaults: no authority type filter, then details attached.
     */
    @Override
    public List<T> findByCustomRole(String customRoleId, AuthorityQueryType queryType, QueryCondition authorityCondition) throws Exception {
        return findByCustomRole(customRoleId, queryType, null, authorityCondition);
    }

    @Override
    public List<T> findByCustomRole(String customRoleId, AuthorityQueryType queryType, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception {
        return findByCustomRole(customRoleId, queryType, authorityType, true, authorityCondition);
    }

    /**
     * Unlike findByUser, only this role's own rows are merged, through mergeAuthorityEntity, and
     * the restriction is built by getExtraRestriction.
     */
    @Override
    public List<T> findByCustomRole(String customRoleId, AuthorityQueryType queryType, AuthorityType authorityType, boolean withAuthorityDetail, QueryCondition authorityCondition) throws Exception {
        QueryCondition condition = authorityCondition == null
                ? QueryFactory.create()
                : authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>());

        //权限列表
        List<AuthorityEntity> authorityEntityList = findCustomAuthorityEntityByRoleId(customRoleId, authorityType);

        //查询id所在的集合
        if ((queryType == null || queryType != AuthorityQueryType.ALL)
                && needAddChildIdSet(condition)) {
            // A null queryType reaches getExtraRestriction, which turns everything other than
            // HAS_ANY into NOT IN, so here null behaves like HAS_NONE.
            condition.addRestriction(getExtraRestriction(authorityEntityList, queryType));
        }
        List<T> resultList = find(condition);
        // Details are the nearest custom-role rows per type, climbing the authority tree for types
        // missing on the node itself.
        if (withAuthorityDetail) {
            attachCustomAuthorityDetail(resultList, authorityType, customRoleId);
        }
        FineLoggerFactory.getLogger().debug("Found {} authorities by custom role (customRoleId={},queryType={},condition={})",
                resultList.size(), customRoleId, queryType, authorityCondition);
        return resultList;
    }

    /**
     * Same as findRawByUser, but over the custom role's direct rows.
     */
    @Override
    public List<T> findRawByCustomRole(String customRoleId, QueryCondition authorityCondition) throws Exception {
        final QueryCondition condition = authorityCondition == null
                ? QueryFactory.create()
                : authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>());;

        List<AuthorityEntity> authorityEntityList = findCustomAuthorityEntityByRoleId(customRoleId);
        Map<String, List<AuthorityEntity>> authorityEntityMap = CollectionUtil.convertToMapWithMultiValue(authorityEntityList,
                new CollectionUtil.SafeMapIteratee<AuthorityEntity, String>() {
                    @Override
                    public String convert(AuthorityEntity item) {
                        return item.getAuthorityEntityId();
                    }
                });
        condition.addRestriction(RestrictionFactory.in("id", authorityEntityMap.keySet()));
        return findAuthorityObjectEntityListWithDetail(condition, authorityEntityMap);
    }

    /**
     * Default: no authority type filter.
     */
    @Override
    public List<T> findByDepartmentAndPost(String departmentId, String postId, AuthorityQueryType queryType, QueryCondition authorityCondition) throws Exception {
        return findByDepartmentAndPost(departmentId, postId, queryType, null, authorityCondition);
    }

    /**
     * findByDepartment passes an empty postId and findByRootDepartment passes empty department and
     * post ids, so null is the only value rejected here.
     */
    @Override
    public List<T> findByDepartmentAndPost(String departmentId, String postId, AuthorityQueryType queryType, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception {
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        QueryCondition condition = authorityCondition == null
                ? QueryFactory.create()
                : authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>());

        // Only the first matching department role is used; with none, the result is an empty list
        // and find is never called.
        List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);

        if (depRoleEntityList.size() == 0) {
            return new ArrayList<T>();
        }
        DepRoleEntity depRoleEntity = depRoleEntityList.get(0);

        //权限列表
        List<AuthorityEntity> authorityEntityList = findAuthorityEntityOfDepTree(depRoleEntity, authorityType);

        //查询id所在的集合
        if ((queryType == null || queryType != AuthorityQueryType.ALL) && needAddChildIdSet(condition)) {
            // As in findByCustomRole, a null queryType ends up as a NOT IN restriction.
            condition.addRestriction(getExtraRestriction(authorityEntityList, queryType));
        }

        List<T> resultList = find(condition);
        // Details are always attached in this path; there is no withAuthorityDetail flag.
        attachDepAuthorityDetail(resultList, authorityType, depRoleEntity);

        FineLoggerFactory.getLogger().debug("Found {} authorities by department and post (departmentId={},postId={},queryType={},condition={})",
                resultList.size(), departmentId, postId, queryType, authorityCondition);
        return resultList;
    }

    /**
     * Reads only the department role's own rows, not those of parent departments, and has no null
     * check on departmentId or postId before the lookup.
     */
    @Override
    public List<T> findRawByDepartmentAndPost(String departmentId, String postId, QueryCondition authorityCondition) throws Exception {
        QueryCondition condition = authorityCondition == null
                ? QueryFactory.create()
                : authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>());

        List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);

        if (depRoleEntityList.size() == 0) {
            return new ArrayList<T>();
        }
        DepRoleEntity depRoleEntity = depRoleEntityList.get(0);

        List<AuthorityEntity> authorityEntityList = getSession().getAuthorityDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.eq("roleId", depRoleEntity.getId()))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));
        Map<String, List<AuthorityEntity>> authorityEntityMap = CollectionUtil.convertToMapWithMultiValue(authorityEntityList,
                new CollectionUtil.SafeMapIteratee<AuthorityEntity, String>() {
                    @Override
                    public String convert(AuthorityEntity item) {
                        return item.getAuthorityEntityId();
                    }
                });
        condition.addRestriction(RestrictionFactory.in("id", authorityEntityMap.keySet()));
        return findAuthorityObjectEntityListWithDetail(condition, authorityEntityMap);
    }

    @Override
    public List<T> findByDepartment(String departmentId, AuthorityQueryType queryType, QueryCondition authorityCondition) throws Exception {
        // An empty postId is the form used elsewhere in this class for a department-level role
        // without a post.
        return findByDepartmentAndPost(departmentId, "", queryType, authorityCondition);
    }

    @Override
    public List<T> findByRootDepartment(AuthorityQueryType queryType, QueryCondition authorityCondition) throws Exception {
        return findByDepartmentAndPost("", "", queryType, authorityCondition);
    }

    /**
     * Default: descendants of the node lose this role's value for the type.
     */
    @Override
    public void setUserAuthorityValue(String userId, AuthorityValue authority, String authorityId, AuthorityType authorityType) throws Exception {
        setUserAuthorityValue(userId, authority, authorityId, authorityType, true);
    }

    /**
     * The whole child relation is prefetched once, so clearing descendants does not query for each
     * node.
     */
    @Override
    public void setUserAuthorityValue(String userId, AuthorityValue authority, String authorityId, AuthorityType authorityType, boolean clearChildrenAuthority) throws Exception {
        Map<String, Set<String>> prefetchedChildren = fetchAuthorityChildren();
        setAuthorityValue(RoleType.USER, userId, authority, authorityId, authorityType, clearChildrenAuthority, prefetchedChildren);
        FineLoggerFactory.getLogger().debug("Updated authority of user {} with authority {} {} {}", userId, authorityId, authorityType, authority);
    }

    /**
     * Deletes every user-role row for this user with no filter on authorityEntityType, so rows of
     * other entity types are removed as well.
     */
    @Override
    public void clearUserAuthorityValue(String userId) throws Exception {
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
                .addRestriction(RestrictionFactory.eq("roleId", userId)));
        FineLoggerFactory.getLogger().debug("Removed all authority of user {}", userId);
    }

    /**
     * Only this node is queued, under RoleEntry(userId, USER), in the collector. The collector is
     * a map of role entries to entity id sets, set up by init with the DAO, authority type and
     * entity type. init has to come before the collection and cleanup after it.
     */
    @Override
    public void clearUserAuthorityValue(String userId, String authorityId, AuthorityType authorityType) throws Exception {
        Map<String, Set<String>> prefetchedChildren = fetchAuthorityChildren();

        RoleEntryCollector roleCollectMap = new RoleEntryCollector();
        roleCollectMap.init(getSession().getAuthorityDAO(), authorityType, getAuthorityEntityType());
        clearAuthorityValue(RoleType.USER, userId, authorityId, false, roleCollectMap, prefetchedChildren);
        roleCollectMap.cleanup();
        FineLoggerFactory.getLogger().debug("Removed authority of user {} with authority {} {}", userId, authorityId, authorityType);
    }

    /**
     * Default: descendants of the node lose this role's value for the type.
     */
    @Override
    public void setCustomAuthorityValue(String customRoleId, AuthorityValue authority, String authorityId, AuthorityType authorityType) throws Exception {
        setCustomAuthorityValue(customRoleId, authority, authorityId, authorityType, true);
    }

    /**
     * Same sequence as the user variant, with the custom role as the role.
     */
    @Override
    public void setCustomAuthorityValue(String customRoleId, AuthorityValue authority, String authorityId, AuthorityType authorityType, boolean clearChildrenAuthority) throws Exception {
        Map<String, Set<String>> prefetchedChildren = fetchAuthorityChildren();
        setAuthorityValue(RoleType.CUSTOM, customRoleId, authority, authorityId, authorityType, clearChildrenAuthority, prefetchedChildren);
        FineLoggerFactory.getLogger().debug("Updated authority of custom role {} with authority {} {} {}", customRoleId, authorityId, authorityType, authority);
    }

    /**
     * Deletes every row of this custom role, across all entity types.
     */
    @Override
    public void clearCustomAuthorityValue(String customRoleId) throws Exception {
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.eq("roleId", customRoleId)));
        FineLoggerFactory.getLogger().debug("Removed all authority of custom role {}", customRoleId);
    }

    /**
     * Queues only this node for the custom role; the init and cleanup order is the same as in the
     * user variant.
     */
    @Override
    public void clearCustomAuthorityValue(String customRoleId, String authorityId, AuthorityType authorityType) throws Exception {
        Map<String, Set<String>> prefetchedChildren = fetchAuthorityChildren();

        RoleEntryCollector roleCollectMap = new RoleEntryCollector();
        roleCollectMap.init(getSession().getAuthorityDAO(), authorityType, getAuthorityEntityType());
        clearAuthorityValue(RoleType.CUSTOM, customRoleId, authorityId, false, roleCollectMap, prefetchedChildren);
        roleCollectMap.cleanup();
        FineLoggerFactory.getLogger().debug("Removed authority of custom role {} with authority {} {}", customRoleId, authorityId, authorityType);
    }

    /**
     * Defaults: clear descendant nodes, do not touch sub-departments.
     */
    @Override
    public void setDepAuthorityValue(String departmentId, String postId, AuthorityValue authority, String authorityId, AuthorityType authorityType) throws Exception {
        setDepAuthorityValue(departmentId, postId, authority, authorityId, authorityType, true);
    }

    @Override
    public void setDepAuthorityValue(String departmentId, String postId, AuthorityValue authority, String authorityId, AuthorityType authorityType, boolean clearChildrenAuthority) throws Exception {
        setDepAuthorityValue(departmentId, postId, authority, authorityId, authorityType, clearChildrenAuthority, false);
    }

    /**
     * Writes the value for the department role matched by department and post. For a
     * department-level call it can also queue the same authority for removal from every role below
     * that department.
     */
    @Override
    public void setDepAuthorityValue(String departmentId, String postId, AuthorityValue authority, String authorityId, AuthorityType authorityType, boolean clearChildrenAuthority, boolean clearChildrenDep) throws Exception {
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
        // When no department role matches, nothing is written and nothing is logged.
        if (depRoleEntityList.size() == 0) {
            return;
        }
        // The same prefetched child map is reused by the subtree clearing below, so children are
        // fetched once and serve both steps.
        Map<String, Set<String>> prefetchedChildren = fetchAuthorityChildren();
        setAuthorityValue(RoleType.DEP, depRoleEntityList.get(0).getId(), authority, authorityId,
                authorityType, clearChildrenAuthority, prefetchedChildren);
        // Sub-department clearing runs only when postId is exactly empty. The value written above
        // stays; the same authority is queued for removal from every post role of this department
        // and every role of its sub-departments.
        if (clearChildrenDep && "".equals(postId)) {
            RoleEntryCollector roleCollectMap = new RoleEntryCollector();
            roleCollectMap.init(getSession().getAuthorityDAO(), authorityType, getAuthorityEntityType());
            // This map is built from two full reads, all departments and all department roles.
            Map<String, List<DepRoleEntity>> prefetchedSubDepRoleMap = createDepRoleEntityChildrenMap();
            clearChildrenDepAuthorityValue(departmentId, authorityId, clearChildrenAuthority, roleCollectMap, prefetchedChildren, prefetchedSubDepRoleMap);
            roleCollectMap.cleanup();
        }
        FineLoggerFactory.getLogger().info("Updated authority of department {} and post {} with authority {} {} {}", departmentId, postId, authorityId, authorityType, authority);
    }

    /**
     * Unlike the user and custom variants, this does nothing when no department role matches;
     * otherwise it removes all of that role's rows, across entity types.
     */
    @Override
    public void clearDepAuthorityValue(String departmentId, String postId) throws Exception {
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            return;
        }
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.eq("roleId", depRoleEntityList.get(0).getId())));
        FineLoggerFactory.getLogger().debug("Removed all authority of department {} and post {}", departmentId, postId);
    }

    /**
     * Queues only this node for the matched department role; nothing happens when no role matches.
     */
    @Override
    public void clearDepAuthorityValue(String departmentId, String postId, String authorityId, AuthorityType authorityType) throws Exception {
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            return;
        }
        Map<String, Set<String>> prefetchedChildren = fetchAuthorityChildren();

        RoleEntryCollector roleCollectMap = new RoleEntryCollector();
        roleCollectMap.init(getSession().getAuthorityDAO(), authorityType, getAuthorityEntityType());
        clearAuthorityValue(RoleType.DEP, depRoleEntityList.get(0).getId(), authorityId, false, roleCollectMap, prefetchedChildren);
        roleCollectMap.cleanup();
        FineLoggerFactory.getLogger().info("Removed authority of department {} and post {} with authority {} {}", departmentId, postId, authorityId, authorityType);
    }

    /**
     * Walks from the given node up through its ancestors and decides at the first level that
     * settles the question. A user value other than NONE decides by itself. Otherwise an ACCEPT
     * from custom roles or from department roles grants, unless the first non-null value that same
     * source gave at a lower level was REJECT. A REJECT from both sources at one level denies, and
     * running out of parents denies.
     */
    @Override
    public boolean doesUserHaveAuthority(String userId, String authorityId, AuthorityType authorityType) throws Exception {
        String authorityEntityId = authorityId;
        AuthorityValue firstCustomAuthorityValue = null;
        AuthorityValue firstDepAuthorityValue = null;

        boolean result;
        while (true) {
            //用户权限优先级比较大
            AuthorityValue userAuthorityValue = getUserAuthorityInUserRole(userId, authorityEntityId, authorityType);
            if (userAuthorityValue != null && userAuthorityValue != AuthorityValue.NONE) {
                result = userAuthorityValue == AuthorityValue.ACCEPT;
                break;
            }
            AuthorityValue customValue = doesUserHaveAuthorityInCustomRole(userId, authorityEntityId, authorityType);
            // Example: node n has a custom REJECT and no department value, so the walk moves to
            // parent p with the first custom value REJECT; at p a custom ACCEPT is ignored, but a
            // department ACCEPT still grants because the first department value is null.
            if (customValue == AuthorityValue.ACCEPT && firstCustomAuthorityValue != AuthorityValue.REJECT) {
                result = true;
                break;
            }
            // Only the first non-null value is kept. customValue is ACCEPT, REJECT or null, so
            // once a lower REJECT is stored, no custom ACCEPT can grant later in the walk.
            if (customValue != null && firstCustomAuthorityValue == null) {
                firstCustomAuthorityValue = customValue;
            }

            // Department values already include each role's parent departments, so this call walks
            // the department tree while the outer loop walks the authority tree.
            AuthorityValue depValue = doesUserHaveAuthorityInDepRole(userId, authorityEntityId, authorityType);
            if (depValue == AuthorityValue.ACCEPT && firstDepAuthorityValue != AuthorityValue.REJECT) {
                result = true;
                break;
            }
            if (depValue != null && firstDepAuthorityValue == null) {
                firstDepAuthorityValue = depValue;
            }

            // A REJECT from only one source does not stop the walk; a higher ACCEPT from the other
            // source can still grant.
            if (customValue == AuthorityValue.REJECT && depValue == AuthorityValue.REJECT) {
                result = false;
                break;
            }
            //上溯
            String parentId = findParentId(authorityEntityId);
            // A node left unresolved with no parent counts as denied.
            if (parentId == null) {
                result = false;
                break;
            } else {
                authorityEntityId = parentId;
            }
        }
        if (result) {
            FineLoggerFactory.getLogger().debug("Found ACCEPT authority {} {} of user {}",
                    authorityId, authorityType, userId);
        } else {
            FineLoggerFactory.getLogger().debug("Found REJECT authority or could not find authority {} {} of user {}",
                    authorityId, authorityType, userId);
        }

        return result;
    }

    /**
     * Returns the rows for all given ids, grouped by entity id; ids with no rows get no key.
     * Batching keeps each IN list at BATCH_DELETE_SIZE ids or fewer.
     */
    @Override
    public Map<String, List<AuthorityRecord>> findAuthorityRecord(List<String> authorityIdList) throws Exception {
        Map<String, List<AuthorityRecord>> resultMap = new LinkedHashMap<String, List<AuthorityRecord>>();
        // With 2500 ids, skip 0 takes 1000, skip 1000 takes 1000 and skip 2000 takes the remaining
        // 500, ending at 2500; an empty list skips the loop and returns an empty map.
        int skip = 0;
        while (skip < authorityIdList.size()) {
            int leftCount = authorityIdList.size() - skip;
            if (leftCount > BATCH_DELETE_SIZE) {
                leftCount = BATCH_DELETE_SIZE;
            }
            findAuthorityRecordInBatch(authorityIdList.subList(skip, skip + leftCount), resultMap);
            skip += leftCount;
        }
        return resultMap;
    }

    /**
     * Every role's row for this one entity and entity type, converted to records in DAO order.
     */
    @Override
    public List<AuthorityRecord> findAuthorityRecord(String authorityId) throws Exception {
        List<AuthorityEntity> entityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));

        return CollectionUtil.map(entityList, new CollectionUtil.MapIteratee<AuthorityEntity, AuthorityRecord>() {
            @Override
            public AuthorityRecord convert(AuthorityEntity item) throws Exception {
                return EntityConvertUtil.toAuthorityRecord(item);
            }
        });
    }

    /**
     * Replaces all rows of one entity with the given records. It first checks that the entity
     * exists and that every referenced user, custom role and department role exists; any missing
     * id throws before anything is deleted.
     */
    @Override
    public void overwriteAuthorityRecord(String authorityId, List<AuthorityRecord> authorityRecords) throws Exception {
        T authority = getById(authorityId);
        if (authority == null) {
            throw new IllegalArgumentException("Authority with id " + authorityId + " not found");
        }

        Set<String> userRoleIdSet = new HashSet<String>();
        Set<String> customRoleIdSet = new HashSet<String>();
        Set<String> depRoleIdSet = new HashSet<String>();
        // Records of any other role type are not checked here, but they are still written below.
        for (AuthorityRecord record : authorityRecords) {
            if (record.getRoleType() == RoleType.USER) {
                userRoleIdSet.add(record.getRoleId());
            } else if (record.getRoleType() == RoleType.CUSTOM) {
                customRoleIdSet.add(record.getRoleId());
            } else if (record.getRoleType() == RoleType.DEP) {
                depRoleIdSet.add(record.getRoleId());
            }
        }
        if (userRoleIdSet.size() > 0) {
            // Only the id column is projected; removing the found ids leaves exactly the missing
            // ones. Example: {u1, u2} with only u1 found leaves {u2}, and the message lists u2.
            List<Object> idList = getSession().getUserDAO().findInProjection(QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("id", userRoleIdSet)), new String[]{"id"});
            userRoleIdSet.removeAll(idList);
            if (userRoleIdSet.size() > 0) {
                throw new IllegalArgumentException("User with ids (" + formatStringSet(userRoleIdSet) + ") not found");
            }
        }
        if (customRoleIdSet.size() > 0) {
            List<Object> idList = getSession().getCustomRoleDAO().findInProjection(QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("id", customRoleIdSet)), new String[]{"id"});
            customRoleIdSet.removeAll(idList);
            if (customRoleIdSet.size() > 0) {
                throw new IllegalArgumentException("Custom role with ids (" + formatStringSet(customRoleIdSet) + ") not found");
            }
        }
        if (depRoleIdSet.size() > 0) {
            List<Object> idList = getSession().getDepRoleDAO().findInProjection(QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("id", depRoleIdSet)), new String[]{"id"});
            depRoleIdSet.removeAll(idList);
            if (depRoleIdSet.size() > 0) {
                throw new IllegalArgumentException("Dep role with ids (" + formatStringSet(depRoleIdSet) + ") not found");
            }
        }

        // Deletes every row of this entity and entity type, for all roles and authority types,
        // then inserts the records one by one. The given record objects are changed in place: an
        // empty id is filled, and entity id and type are overwritten.
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));
        for (AuthorityRecord record : authorityRecords) {
            if (StringUtils.isEmpty(record.getId())) {
                record.setId(UUIDUtil.generate());
            }
            record.setAuthorityEntityId(authorityId);
            record.setAuthorityEntityType(getAuthorityEntityType());
            getSession().getAuthorityDAO().add(EntityConvertUtil.toAuthorityEntity(record));
        }
    }

    /**
     * Direct user rows of this entity type, for all authority types.
     */
    private List<AuthorityEntity> findUserRoleAuthorityEntityList(String userId) throws Exception {
        return getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
                .addRestriction(RestrictionFactory.eq("roleId", userId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));
    }

    /**
     * A null type means no authority type filter.
     */
    private List<AuthorityEntity> findUserRoleAuthorityEntityList(String userId, AuthorityType type) throws Exception {
        if (type == null) {
            return findUserRoleAuthorityEntityList(userId);
        }
        return getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
                .addRestriction(RestrictionFactory.eq("roleId", userId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authorityType", type)));
    }

    /**
     * All role memberships of the user, of every role type.
     */
    private List<UserRoleMiddleEntity> findUserRoleMiddleEntityList(String userId) throws Exception {
        return getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("userId", userId)));
    }

    /**
     * An empty role set returns at once instead of sending an empty IN list.
     */
    private List<AuthorityEntity> findCustomAuthorityEntityByRoleIdSet(Set<String> roleIdSet, AuthorityType type) throws Exception {
        if (roleIdSet.size() == 0) {
            return new ArrayList<AuthorityEntity>();
        }
        QueryCondition qc = QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.in("roleId", roleIdSet))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()));
        if (type != null) {
            qc.addRestriction(RestrictionFactory.eq("authorityType", type));
        }
        return getSession().getAuthorityDAO().find(qc);
    }


    private List<AuthorityEntity> findCustomAuthorityEntityByRoleId(String roleId) throws Exception {
        return getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));
    }

    /**
     * A null type falls back to the unfiltered lookup.
     */
    private List<AuthorityEntity> findCustomAuthorityEntityByRoleId(String roleId, AuthorityType type) throws Exception {
        if (type == null) {
            return findCustomAuthorityEntityByRoleId(roleId);
        }
        return getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authorityType", type)));
    }

    /**
     * Each department role is resolved against its own department chain. The parent cache is
     * shared across roles, so shared ancestors are fetched once. Results are concatenated, so the
     * same entity can appear once per role.
     */
    private List<AuthorityEntity> findDepAuthorityEntity(List<DepRoleEntity> depRoleEntityList, AuthorityType type) throws Exception {
        List<AuthorityEntity> resultAuthorityEntityList = new ArrayList<AuthorityEntity>();
        Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();
        for (DepRoleEntity depRoleEntity : depRoleEntityList) {
            resultAuthorityEntityList.addAll(findAuthorityEntityOfDepTree(depRoleEntity, type, cachedParentDepRoleEntityIdMap));
        }
        return resultAuthorityEntityList;
    }

    /**
     * Department roles are loaded by id only when there are ids; an empty set gives an empty role
     * list and an empty result.
     */
    private List<AuthorityEntity> findDepAuthorityEntityByRoleIdSet(Set<String> roleIdSet, AuthorityType type) throws Exception {
        List<DepRoleEntity> depRoleEntityList = new ArrayList<DepRoleEntity>();
        if (roleIdSet.size() > 0) {
            depRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", roleIdSet)));
        }
        return findDepAuthorityEntity(depRoleEntityList, type);
    }

    /**
     * A fresh parent cache for a single lookup.
     */
    private List<AuthorityEntity> findAuthorityEntityOfDepTree(DepRoleEntity entity, AuthorityType authorityType) throws Exception {
        Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();
        return findAuthorityEntityOfDepTree(entity, authorityType, cachedParentDepRoleEntityIdMap);
    }

    /**
     * Collects the effective rows for one department role, accepts first and then rejects. Each
     * map is keyed by combineAuthorityInfoAsKey, so at most one row per entity, entity type and
     * authority type survives in each map.
     */
    private List<AuthorityEntity> findAuthorityEntityOfDepTree(DepRoleEntity entity, AuthorityType authorityType, Map<String, DepRoleEntity> cachedMap) throws Exception {
        Map<String, AuthorityEntity> resultAcceptMap = new HashMap<String, AuthorityEntity>();
        Map<String, AuthorityEntity> resultRejectMap = new HashMap<String, AuthorityEntity>();
        Map<String, String> cachedParentIdMap = new HashMap<String, String>();
        findAuthorityEntityOfEachDep(entity, authorityType, cachedMap, cachedParentIdMap, resultAcceptMap, resultRejectMap);
        List<AuthorityEntity> resultList = new ArrayList<AuthorityEntity>(resultAcceptMap.values());
        resultList.addAll(resultRejectMap.values());
        return resultList;
    }

    /**
     * Recurses to the root department role first, so merging runs from the root down and each
     * nearer department can override what its ancestors set.
     */
    private void findAuthorityEntityOfEachDep(DepRoleEntity entity, AuthorityType authorityType,
                                              Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap,
                                              Map<String, String> cachedParentIdMap, Map<String, AuthorityEntity> resultAcceptMap,
                                              Map<String, AuthorityEntity> resultRejectMap) throws Exception {
        // The shared map is passed along with the role; a null parent ends the climb.
        DepRoleEntity parent = getParentDepRole(entity, cachedParentDepRoleEntityIdMap);
        if (parent != null) {
            findAuthorityEntityOfEachDep(parent, authorityType, cachedParentDepRoleEntityIdMap, cachedParentIdMap, resultAcceptMap, resultRejectMap);
        }
        QueryCondition qc = QueryFactory.create().addRestriction(RestrictionFactory.eq("roleId", entity.getId()))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()));
        if (authorityType != null) {
            qc.addRestriction(RestrictionFactory.eq("authorityType", authorityType));
        }
        List<AuthorityEntity> authorityEntityList = getSession().getAuthorityDAO().find(qc);
        mergeAuthorityEntityMap(resultAcceptMap, resultRejectMap, authorityEntityList, cachedParentIdMap);
    }

    /**
     * Runs find and attaches to each hit one detail per grouped row, with value and type only.
     * Hits without a group keep whatever detail list they already had.
     */
    private List<T> findAuthorityObjectEntityListWithDetail(final QueryCondition condition, Map<String, List<AuthorityEntity>> authorityEntityListMap) throws Exception {
        List<T> authorityObjectEntityList = find(condition);
        for (T authority : authorityObjectEntityList) {
            String authorityId = authority.getId();
            List<AuthorityEntity> authorityEntityList = authorityEntityListMap.get(authorityId);
            if (authorityEntityList != null) {
                List<AuthorityDetail> detailList = new ArrayList<AuthorityDetail>();
                for (AuthorityEntity item : authorityEntityList) {
                    detailList.add(new AuthorityDetail().authorityValue(item.getAuthority()).authorityType(item.getAuthorityType()));
                }
                authority.setAuthorityDetailList(detailList);
            }
        }
        return authorityObjectEntityList;
    }

    /**
     * Delete-then-add keeps at most one row per role, entity, entity type and authority type on
     * this path.
     */
    private void setAuthorityValue(RoleType roleType, String roleId, AuthorityValue authority, String authorityId,
                                   AuthorityType authorityType, boolean clearChildrenAuthority, Map<String, Set<String>> prefetchedChildren) throws Exception {
        getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityId))
                .addRestriction(RestrictionFactory.eq("authorityType", authorityType)));

        // Descendant nodes of authorityId are queued under this role in a fresh collector.
        // authorityId itself is not queued, so the row added next is not among them.
        if (clearChildrenAuthority) {
            RoleEntryCollector roleCollectMap = new RoleEntryCollector();
            roleCollectMap.init(getSession().getAuthorityDAO(), authorityType, getAuthorityEntityType());
            removeAuthorityValueOfChild(roleType, roleId, authorityId, roleCollectMap, prefetchedChildren);
            roleCollectMap.cleanup();
        }
        // The new row gets a fresh generated id and carries the subclass's entity type.
        getSession().getAuthorityDAO().add(new AuthorityEntity().id(UUIDUtil.generate())
                .authority(authority).authorityType(authorityType).authorityEntityId(authorityId)
                .authorityEntityType(getAuthorityEntityType()).roleId(roleId).roleType(roleType));
    }

    /**
     * Queues authorityId itself under RoleEntry(roleId, roleType), and with clearChildrenAuthority
     * all its descendants too. Nothing is removed here; the caller passes the collector to cleanup
     * afterwards.
     */
    private void clearAuthorityValue(RoleType roleType, String roleId, String authorityId,
                                     boolean clearChildrenAuthority, Map<RoleEntry, Set<String>> roleCollectMap, Map<String, Set<String>> prefetchedChildren) throws Exception {
        Set<String> idSet = new HashSet<String>();
        idSet.add(authorityId);
        CollectionUtil.addToSetMap(new RoleEntry(roleId, roleType), idSet, roleCollectMap);
        if (clearChildrenAuthority) {
            removeAuthorityValueOfChild(roleType, roleId, authorityId, roleCollectMap, prefetchedChildren);
        }
    }

    /**
     * Depth-first collection of every descendant of parentAuthorityId into roleCollectMap.
     * Children come from the prefetched map when it has the key; otherwise findChildrenId is
     * queried and stored back, so each node is looked up at most once per call chain.
     */
    private void removeAuthorityValueOfChild(RoleType roleType, String roleId,
                                             String parentAuthorityId, Map<RoleEntry, Set<String>> roleCollectMap, Map<String, Set<String>> prefetchedChildren) throws Exception {
        Set<String> childIdSet;
        if (prefetchedChildren.containsKey(parentAuthorityId)) {
            childIdSet = prefetchedChildren.get(parentAuthorityId);
        } else {
            List<String> childIdList = findChildrenId(parentAuthorityId, QueryFactory.create());
            childIdSet = new HashSet<String>(childIdList);
            prefetchedChildren.put(parentAuthorityId, childIdSet);
        }

        // Guards against a key that is present in the map with a null value.
        if (childIdSet == null) {
            return;
        }

        // An empty child set adds nothing, so leaves leave no empty entry behind.
        if (childIdSet.size() > 0) {
            CollectionUtil.addToSetMap(new RoleEntry(roleId, roleType), childIdSet, roleCollectMap);
        }
        for (String childId : childIdSet) {
            removeAuthorityValueOfChild(roleType, roleId, childId, roleCollectMap, prefetchedChildren);
        }
    }

    /**
     * Value of the first matching user row, or null when the user has no row for this node and
     * type.
     */
    private AuthorityValue getUserAuthorityInUserRole(String userId, String authorityId, AuthorityType authorityType) throws Exception {
        //查询用户角色
        List<AuthorityEntity> userAuthorityEntityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
                .addRestriction(RestrictionFactory.eq("roleId", userId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityId))
                .addRestriction(RestrictionFactory.eq("authorityType", authorityType)));

        return userAuthorityEntityList.size() > 0 ? userAuthorityEntityList.get(0).getAuthority() : null;
    }

    /**
     * Returns ACCEPT if any of the user's custom roles accepts this node and type, and REJECT only
     * when every matching row rejects. It returns null when there are no rows, or when some row
     * holds another value and none accepts. Example: rows REJECT and NONE give null; REJECT and
     * REJECT give REJECT.
     */
    private AuthorityValue doesUserHaveAuthorityInCustomRole(String userId, String authorityId, AuthorityType authorityType) throws Exception {

        //查询用户角色
        List<UserRoleMiddleEntity> roleMiddleEntityList = getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("userId", userId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        Set<String> roleIdSet = CollectionUtil.mapToSet(roleMiddleEntityList, new CollectionUtil.SafeMapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) {
                return item.getRoleId();
            }
        });
        //在自定义角色中查询权限信息
        List<AuthorityEntity> customAuthorityEntityList = new ArrayList<AuthorityEntity>();
        // The IN query runs only when the user belongs to at least one custom role.
        if (roleIdSet.size() > 0) {
            customAuthorityEntityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                    .addRestriction(RestrictionFactory.in("roleId", roleIdSet))
                    .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                    .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityId))
                    .addRestriction(RestrictionFactory.eq("authorityType", authorityType)));
        }
        if (customAuthorityEntityList.isEmpty()) {
            return null;
        }

        boolean allReject = true;
        for (AuthorityEntity entity : customAuthorityEntityList) {
            if (entity.getAuthority() == AuthorityValue.ACCEPT) {
                return AuthorityValue.ACCEPT;
            }
            if (entity.getAuthority() != AuthorityValue.REJECT) {
                allReject = false;
            }
        }
        return allReject ? AuthorityValue.REJECT : null;
    }

    /**
     * Same rule as the custom check, but each department role's answer comes from
     * doesDepRoleHaveAuthority, which climbs parent departments. A role with no value anywhere up
     * its chain makes allReject false.
     */
    private AuthorityValue doesUserHaveAuthorityInDepRole(String userId, String authorityId, AuthorityType authorityType) throws Exception {

        //查询用户角色
        List<UserRoleMiddleEntity> roleMiddleEntityList = getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("userId", userId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)));
        Set<String> roleIdSet = CollectionUtil.mapToSet(roleMiddleEntityList, new CollectionUtil.SafeMapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) {
                return item.getRoleId();
            }
        });
        //查询部门角色
        List<DepRoleEntity> depRoleEntityList = new ArrayList<DepRoleEntity>();
        if (roleIdSet.size() > 0) {
            depRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", roleIdSet)));
        }

        if (depRoleEntityList.isEmpty()) {
            return null;
        }

        boolean allReject = true;
        Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();
        for (DepRoleEntity entity : depRoleEntityList) {
            AuthorityValue value = doesDepRoleHaveAuthority(entity, authorityId, authorityType, cachedParentDepRoleEntityIdMap);
            if (value == AuthorityValue.ACCEPT) {
                return AuthorityValue.ACCEPT;
            }
            if (value != AuthorityValue.REJECT) {
                allReject = false;
            }
        }
        return allReject ? AuthorityValue.REJECT : null;
    }

    /**
     * Looks at this department role's first row. ACCEPT or REJECT decides; no row or any other
     * value defers to the parent department role; a root with no value gives null.
     */
    private AuthorityValue doesDepRoleHaveAuthority(DepRoleEntity depRoleEntity, String authorityId, AuthorityType authorityType,
                                                    Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap) throws Exception {
        //查询权限是否出现在该部门角色的权限列表中
        List<AuthorityEntity> depAuthorityEntityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.eq("roleId", depRoleEntity.getId()))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityId))
                .addRestriction(RestrictionFactory.eq("authorityType", authorityType)));
        if (depAuthorityEntityList.size() > 0) {
            if (depAuthorityEntityList.get(0).getAuthority() == AuthorityValue.ACCEPT) {
                return AuthorityValue.ACCEPT;
            } else if (depAuthorityEntityList.get(0).getAuthority() == AuthorityValue.REJECT) {
                return AuthorityValue.REJECT;
            }
        }
        //向上查询父部门节点
        DepRoleEntity parentDepRoleEntity = getParentDepRole(depRoleEntity, cachedParentDepRoleEntityIdMap);
        if (parentDepRoleEntity != null) {
            return doesDepRoleHaveAuthority(parentDepRoleEntity, authorityId, authorityType, cachedParentDepRoleEntityIdMap);
        } else {
            return null;
        }
    }

    //合并权限列表, 返回ae的id集合
    private Set<String> mergeAuthorityEntity(List<AuthorityEntity> authorityEntityList) throws Exception {
        // Single-role merge: every accepted entity is granted and passes its accepted types down
        // to descendants. Example: e accepts types {A}, e's child c has no rows and c's child g
        // rejects A; the result is {e, c}.
        Set<String> mergedIdSet = new HashSet<String>();
        Map<String, Set<AuthorityType>> acceptRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectRoleMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValue(authorityEntityList, acceptRoleMap, rejectRoleMap);
        mergedIdSet.addAll(acceptRoleMap.keySet());
        // Child sets are cached for this merge only.
        Map<String, Set<String>> cachedMap = new HashMap<String, Set<String>>();
        for (String entityId : acceptRoleMap.keySet()) {
            findChildAcceptableAuthorityEntityId(entityId, acceptRoleMap.get(entityId), acceptRoleMap, rejectRoleMap, mergedIdSet, cachedMap);
        }
        return mergedIdSet;
    }

    /**
     * Merges user, custom and department rows into one granted set. Accepted types are the union
     * over the three sources, minus any type the user rejects. Rejected types are the union of all
     * rejects, minus whatever is still accepted. Example: a custom role accepts e for {A, B} and
     * the user rejects e for {A}, so e stays accepted for {B} and is rejected for {A}.
     */
    private Set<String> mergeAuthorityEntity4User(List<AuthorityEntity> userAuthorityEntityList,
                                                  List<AuthorityEntity> customAuthorityEntityList, List<AuthorityEntity> depAuthorityEntityList,
                                                  Map<String, Set<String>> cachedChildIdMap) throws Exception {
        Set<String> mergedIdSet = new HashSet<String>();
        Map<String, Set<AuthorityType>> acceptUserRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectUserRoleMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValue(userAuthorityEntityList, acceptUserRoleMap, rejectUserRoleMap);

        Map<String, Set<AuthorityType>> acceptCustomRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectCustomRoleMap = new HashMap<String, Set<AuthorityType>>();
        // Within one source, an entity accepted by any role loses all its reject entries from that
        // source, so custom or department rejects count only where no role of the same kind
        // accepts.
        classifyByAuthorityValueMultiRole(customAuthorityEntityList, acceptCustomRoleMap, rejectCustomRoleMap);
        Map<String, Set<AuthorityType>> acceptDepRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectDepRoleMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValueMultiRole(depAuthorityEntityList, acceptDepRoleMap, rejectDepRoleMap);

        Map<String, Set<AuthorityType>> acceptRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectRoleMap = new HashMap<String, Set<AuthorityType>>();
        CollectionUtil.addToSetMapAll(acceptRoleMap, acceptUserRoleMap);
        CollectionUtil.addToSetMapAll(acceptRoleMap, acceptCustomRoleMap);
        CollectionUtil.addToSetMapAll(acceptRoleMap, acceptDepRoleMap);
        removeFromMap(acceptRoleMap, rejectUserRoleMap);
        CollectionUtil.addToSetMapAll(rejectRoleMap, rejectUserRoleMap);
        CollectionUtil.addToSetMapAll(rejectRoleMap, rejectCustomRoleMap);
        CollectionUtil.addToSetMapAll(rejectRoleMap, rejectDepRoleMap);
        removeFromMap(rejectRoleMap, acceptRoleMap);
        // Only entities left in the combined accept map start a walk, but the walk itself checks
        // the per-source maps, not the combined ones.
        mergedIdSet.addAll(acceptRoleMap.keySet());
        for (String entityId : acceptRoleMap.keySet()) {
            findChildAcceptableAuthorityEntityId(entityId, acceptRoleMap.get(entityId), acceptUserRoleMap, rejectUserRoleMap,
                    acceptDepRoleMap, rejectDepRoleMap, acceptCustomRoleMap, rejectCustomRoleMap, mergedIdSet, cachedChildIdMap);
        }
        return mergedIdSet;
    }

    /**
     * Subtracts map2's types from map1 key by key and drops keys whose set becomes empty; keys
     * present only in map2 are ignored. Example: map1 e:{A, B} with map2 e:{A} leaves e:{B}, and
     * map2 e:{A, B} removes e. The sets held in map1 are modified in place.
     */
    private void removeFromMap(Map<String, Set<AuthorityType>> map1, Map<String, Set<AuthorityType>> map2) {
        for (String key : map2.keySet()) {
            Set<AuthorityType> set = map1.get(key);
            Set<AuthorityType> rSet = map2.get(key);
            if (set != null && rSet != null) {
                set.removeAll(rSet);
                if (set.size() == 0) {
                    map1.remove(key);
                }
            }
        }
    }

    // outIdSet 输出ae的id
    private void findChildAcceptableAuthorityEntityId(String authorityId, Set<AuthorityType> authorityTypeSet,
                                                      Map<String, Set<AuthorityType>> acceptRoleMap, Map<String, Set<AuthorityType>> rejectRoleMap,
                                                      Set<String> outIdSet, Map<String, Set<String>> cachedMap) throws Exception {
        // Grants the descendants of authorityId that inherit its accepted types. A child already
        // accepted on its own or already granted is skipped, since its own walk covers it. A child
        // whose rejected types include all of authorityTypeSet is skipped with its whole subtree.
        // Example: the parent accepts {A, B}; a child rejecting {A} is still granted, a child
        // rejecting {A, B} is not.
        Set<String> childIdSet = findChildIdSet(authorityId, cachedMap);
        for (String childId : childIdSet) {
            if (acceptRoleMap.containsKey(childId) || outIdSet.contains(childId)) {
                continue;
            }
            Set<AuthorityType> rejectAuthorityTypeSet = rejectRoleMap.get(childId);
            if (rejectAuthorityTypeSet != null && rejectAuthorityTypeSet.containsAll(authorityTypeSet)) {
                continue;
            }
            outIdSet.add(childId);
            findChildAcceptableAuthorityEntityId(childId, authorityTypeSet, acceptRoleMap, rejectRoleMap, outIdSet, cachedMap);
        }
    }

    // outIdSet 输出ae的id
    private void findChildAcceptableAuthorityEntityId(String authorityId, Set<AuthorityType> authorityTypeSet,
                                                      Map<String, Set<AuthorityType>> acceptUserRoleMap, Map<String, Set<AuthorityType>> rejectUserRoleMap,
                                                      Map<String, Set<AuthorityType>> acceptDepRoleMap, Map<String, Set<AuthorityType>> rejectDepRoleMap,
                                                      Map<String, Set<AuthorityType>> acceptCustomRoleMap, Map<String, Set<AuthorityType>> rejectCustomRoleMap,
                                                      Set<String> outIdSet, Map<String, Set<String>> cachedMap) throws Exception {
        // These flags are read for the node being expanded. Any node found in an accept map is
        // skipped rather than expanded, so deeper in the recursion these flags are false.
        boolean hasParentUserAccept = acceptUserRoleMap.containsKey(authorityId);
        boolean hasParentDepAccept = acceptDepRoleMap.containsKey(authorityId);
        boolean hasParentCustomAccept = acceptCustomRoleMap.containsKey(authorityId);
        Set<String> childIdSet = findChildIdSet(authorityId, cachedMap);
        for (String childId : childIdSet) {
            if (acceptUserRoleMap.containsKey(childId) || acceptDepRoleMap.containsKey(childId)
                    || acceptCustomRoleMap.containsKey(childId) || outIdSet.contains(childId)) {
                continue;
            }
            Set<AuthorityType> userRejectTypeSet = rejectUserRoleMap.get(childId);
            Set<AuthorityType> depRejectTypeSet = rejectDepRoleMap.get(childId);
            Set<AuthorityType> customRejectTypeSet = rejectCustomRoleMap.get(childId);

            // A child is cut off in four cases: the user rejects all inherited types; only
            // department roles reject them and the parent has no custom or user accept; only
            // custom roles reject them and the parent has no department or user accept; or both
            // department and custom roles reject them. Example: parent accepted by a custom role
            // for {A}, child rejected by a department role for {A}, no custom reject: the child is
            // still granted.
            if ((userRejectTypeSet != null && userRejectTypeSet.containsAll(authorityTypeSet))
                    || (depRejectTypeSet != null && depRejectTypeSet.containsAll(authorityTypeSet) && customRejectTypeSet == null
                    && !hasParentCustomAccept && !hasParentUserAccept)
                    || (customRejectTypeSet != null && customRejectTypeSet.containsAll(authorityTypeSet) && depRejectTypeSet == null
                    && !hasParentDepAccept && !hasParentUserAccept)
                    || (depRejectTypeSet != null && depRejectTypeSet.containsAll(authorityTypeSet) && customRejectTypeSet != null
                    && customRejectTypeSet.containsAll(authorityTypeSet))) {
                continue;
            }
            outIdSet.add(childId);
            findChildAcceptableAuthorityEntityId(childId, authorityTypeSet,
                    acceptUserRoleMap, rejectUserRoleMap,
                    acceptDepRoleMap, rejectDepRoleMap,
                    acceptCustomRoleMap, rejectCustomRoleMap,
                    outIdSet, cachedMap);
        }
    }


    /**
     * Child ids come from the cache, or from findChildrenId and are stored back; an id in the
     * relation list with no children maps to an empty set.
     */
    private Set<String> findChildIdSet(String authorityId, Map<String, Set<String>> cachedMap) throws Exception {
        if (cachedMap.containsKey(authorityId)) {
            return cachedMap.get(authorityId);
        } else {
            List<String> childrenId = findChildrenId(authorityId, QueryFactory.create());
            Set<String> idSet = new HashSet<String>(childrenId);
            cachedMap.put(authorityId, idSet);
            return idSet;
        }
    }

    /**
     * Gives null for a null id, and null when a node names itself as parent. That self case is not
     * cached, so such a node is queried again each time, while a cached null parent is answered
     * without a query.
     */
    private String findParentId(String authorityId, Map<String, String> cachedMap) throws Exception {
        if (authorityId == null) {
            return null;
        }
        if (cachedMap.containsKey(authorityId)) {
            return cachedMap.get(authorityId);
        } else {
            String parentId = findParentId(authorityId);
            if (authorityId.equals(parentId)) {
                return null;
            }
            cachedMap.put(authorityId, parentId);
            return parentId;
        }
    }

    /**
     * Everything other than HAS_ANY, including null and HAS_NONE, produces NOT IN.
     */
    private Restriction getExtraRestriction(List<AuthorityEntity> authorityEntityList, AuthorityQueryType queryType) throws Exception {
        Set<String> authorityEntityIdSet = mergeAuthorityEntity(authorityEntityList);
        if (queryType == AuthorityQueryType.HAS_ANY) {
            return RestrictionFactory.in("id", authorityEntityIdSet);
        } else {
            return RestrictionFactory.notIn("id", authorityEntityIdSet);
        }
    }

    /**
     * Queues authorityId for every role in the subtree of parentDepartmentId: the post roles of
     * that department and the department-level roles of its child departments. It recurses into
     * each department-level role, where postId is exactly empty, by that role's department id.
     */
    private void clearChildrenDepAuthorityValue(String parentDepartmentId, String authorityId, boolean clearChildrenAuthority,
                                                Map<RoleEntry, Set<String>> roleCollectMap, Map<String, Set<String>> prefetchedChildren, Map<String, List<DepRoleEntity>> prefetchedSubDepRoleMap) throws Exception {
        List<DepRoleEntity> depRoleEntityList = prefetchedSubDepRoleMap.get(parentDepartmentId);
        if (depRoleEntityList != null) {
            for (DepRoleEntity depRoleEntity : depRoleEntityList) {
                clearAuthorityValue(RoleType.DEP, depRoleEntity.getId(), authorityId, clearChildrenAuthority, roleCollectMap, prefetchedChildren);
                if ("".equals(depRoleEntity.getPostId())) {
                    clearChildrenDepAuthorityValue(depRoleEntity.getDepartmentId(), authorityId, clearChildrenAuthority, roleCollectMap, prefetchedChildren, prefetchedSubDepRoleMap);
                }
            }
        }
    }

    //合并权限map
    private void mergeAuthorityEntityMap(Map<String, AuthorityEntity> resultAcceptMap,
                                         Map<String, AuthorityEntity> resultRejectMap, List<AuthorityEntity> current, Map<String, String> cachedParentIdMap) throws Exception {
        // Applies one department level's rows on top of what its ancestors gave; an empty level
        // returns at once.
        if (current == null || current.size() == 0) {
            return;
        }
        List<AuthorityEntity> acceptList = new ArrayList<AuthorityEntity>();
        List<AuthorityEntity> rejectList = new ArrayList<AuthorityEntity>();
        for (AuthorityEntity ae : current) {
            if (ae.getAuthority() == AuthorityValue.ACCEPT) {
                acceptList.add(ae);
            }
            if (ae.getAuthority() == AuthorityValue.REJECT) {
                rejectList.add(ae);
            }
        }
        // An accept on entity e drops every inherited reject, of any authority type, whose entity
        // has e as a proper ancestor, then stores the accept under its key. Example: an ancestor
        // department rejected child c and this level accepts c's parent p, so the reject on c is
        // dropped and p is accepted.
        for (AuthorityEntity ae : acceptList) {
            String aeKey = combineAuthorityInfoAsKey(ae);
            Set<String> delIdSet = new HashSet<String>();
            for (Map.Entry<String, AuthorityEntity> rEntry : resultRejectMap.entrySet()) {
                if (upFindAuthorityEntity(rEntry.getValue().getAuthorityEntityId(), ae.getAuthorityEntityId(), cachedParentIdMap)) {
                    delIdSet.add(rEntry.getKey());
                }
            }
            for (String delId : delIdSet) {
                resultRejectMap.remove(delId);
            }
            resultAcceptMap.put(aeKey, ae);
        }
        // Rejects of a level are applied after its accepts, so an accept and a reject for the same
        // key at one level leave the reject.
        for (AuthorityEntity ae : rejectList) {
            String aeKey = combineAuthorityInfoAsKey(ae);
            resultAcceptMap.remove(aeKey);
            resultRejectMap.put(aeKey, ae);
        }
    }

    //entityId 向上寻找到 targetEntityId 则返回true
    private boolean upFindAuthorityEntity(String entityId, String targetEntityId, Map<String, String> cachedParentIdMap) throws Exception {
        // Climbs parent ids through the cache, starting at the parent of entityId, so an entity is
        // never matched against itself; the climb ends at a null parent.
        String id = entityId;
        while (true) {
            String parentId = findParentId(id, cachedParentIdMap);
            if (parentId == null) {
                return false;
            }
            if (parentId.equals(targetEntityId)) {
                return true;
            }
            id = parentId;
        }
    }

    /**
     * For each requested type, finds this role's row nearest to authorityId, walking up the
     * authority tree. Types found at a node are removed from a copy before climbing, so each type
     * is answered by the closest node that has it. Example: types {A, B}, node n has an A row and
     * parent p has A and B rows; the result is n's A row plus p's B row.
     */
    private List<AuthorityEntity> findAuthorityEntityRecursive(String roleId, String authorityId, RoleType roleType, Set<AuthorityType> typeSet,
                                                               Map<String, List<AuthorityEntity>> cachedAuthorityEntityListMap) throws Exception {
        List<AuthorityEntity> authorityEntityList = new ArrayList<AuthorityEntity>();
        if (typeSet.size() > 0) {
            // A null or empty cache means a direct query; otherwise rows come from the cache, one
            // combineAuthorityCacheKey lookup per type.
            if (cachedAuthorityEntityListMap == null || cachedAuthorityEntityListMap.isEmpty()) {
                authorityEntityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleType", roleType))
                        .addRestriction(RestrictionFactory.eq("roleId", roleId))
                        .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                        .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityId))
                        .addRestriction(RestrictionFactory.in("authorityType", typeSet)));
            } else {
                for (AuthorityType type : typeSet) {
                    List<AuthorityEntity> entities = cachedAuthorityEntityListMap.get(combineAuthorityCacheKey(roleId, roleType, authorityId, getAuthorityEntityType(), type));
                    if (entities != null) {
                        authorityEntityList.addAll(entities);
                    }
                }
            }
        }
        // The copy keeps the caller's typeSet unchanged, since attach methods reuse it after this
        // call.
        Set<AuthorityType> typeSetCopy = new HashSet<AuthorityType>(typeSet);
        for (AuthorityEntity ae : authorityEntityList) {
            typeSetCopy.remove(ae.getAuthorityType());
        }
        if (typeSetCopy.size() > 0) {
            // Uses the uncached findParentId, so each climb asks the subclass again.
            String pid = findParentId(authorityId);
            if (pid != null) {
                List<AuthorityEntity> parentList = findAuthorityEntityRecursive(roleId, pid, roleType, typeSetCopy, cachedAuthorityEntityListMap);
                authorityEntityList.addAll(parentList);
            }
        }
        return authorityEntityList;
    }

    /**
     * Each authority gets details from its nearest custom-role rows per type; a null authorityType
     * means every type from AuthorityType.getAllTypes. All authority rows are loaded into the
     * cache once, before the loop.
     */
    private void attachCustomAuthorityDetail(List<T> authorityList, AuthorityType authorityType, String customRoleId) throws Exception {
        Map<String, List<AuthorityEntity>> cachedAuthorityEntityListMap = fetchAuthorityCachedListMap();
        for (T authority : authorityList) {
            Set<AuthorityType> typeSet = new HashSet<AuthorityType>();
            if (authorityType == null) {
                typeSet.addAll(AuthorityType.getAllTypes());
            } else {
                typeSet.add(authorityType);
            }
            List<AuthorityEntity> customAuthorityEntityList = findAuthorityEntityRecursive(customRoleId, authority.getId(),
                    RoleType.CUSTOM, typeSet, cachedAuthorityEntityListMap);
            List<AuthorityDetail> detailList = new ArrayList<AuthorityDetail>();
            for (AuthorityEntity entity : customAuthorityEntityList) {
                detailList.add(new AuthorityDetail().authorityType(entity.getAuthorityType()).authorityValue(entity.getAuthority()));
            }
            authority.setAuthorityDetailList(detailList);
        }
    }

    /**
     * For each authority, starts at the given department role and climbs parent department roles
     * while types remain unresolved; a type found at a nearer department is removed, so farther
     * departments do not add it.
     */
    private void attachDepAuthorityDetail(List<T> authorityList, AuthorityType authorityType, DepRoleEntity depRoleEntity) throws Exception {
        Map<String, DepartmentEntity> cachedDepEntityMap = new HashMap<String, DepartmentEntity>();
        Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();
        Map<String, List<AuthorityEntity>> cachedAuthorityEntityListMap = fetchAuthorityCachedListMap();
        for (T authority : authorityList) {
            Set<AuthorityType> typeSet = new HashSet<AuthorityType>();
            if (authorityType == null) {
                typeSet.addAll(AuthorityType.getAllTypes());
            } else {
                typeSet.add(authorityType);
            }
            List<AuthorityDetail> detailList = new ArrayList<AuthorityDetail>();
            DepRoleEntity currentDepRoleEntity = depRoleEntity;
            while (true) {
                List<AuthorityEntity> depAuthorityEntityList = findAuthorityEntityRecursive(currentDepRoleEntity.getId(), authority.getId(), RoleType.DEP,
                        typeSet, cachedAuthorityEntityListMap);
                for (AuthorityEntity entity : depAuthorityEntityList) {
                    typeSet.remove(entity.getAuthorityType());
                    detailList.add(new AuthorityDetail().authorityType(entity.getAuthorityType()).authorityValue(entity.getAuthority()));
                }
                if (typeSet.size() == 0) {
                    break;
                }
                // Uses the three-argument getParentDepRole with department and parent caches
                // shared by all authorities in the list.
                currentDepRoleEntity = getParentDepRole(currentDepRoleEntity, cachedDepEntityMap, cachedParentDepRoleEntityIdMap);
                if (currentDepRoleEntity == null) {
                    break;
                }
            }
            authority.setAuthorityDetailList(detailList);
        }
    }

    /**
     * Details come in source order: user rows first, then each custom role, then each department
     * role with its parent departments. Each detail carries an AuthoritySource naming the role it
     * came from.
     */
    private void attachUserAuthorityDetail(List<T> authorityList, AuthorityType authorityType, String userId) throws Exception {
        Map<String, DepartmentEntity> cachedDepEntityMap = new HashMap<String, DepartmentEntity>();
        Map<String, PostEntity> cachedPostEntityMap = new HashMap<String, PostEntity>();
        Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();
        Map<String, List<AuthorityEntity>> cachedAuthorityEntityListMap = fetchAuthorityCachedListMap();
        //用户拥有的角色列表
        List<UserRoleMiddleEntity> middleEntityList = findUserRoleMiddleEntityList(userId);
        Set<String> customRoleIdSet = new HashSet<String>();
        Set<String> depRoleIdSet = new HashSet<String>();
        classifyUserRoleMiddleEntityInIdByRoleType(middleEntityList, customRoleIdSet, depRoleIdSet);

        List<CustomRoleEntity> customRoleEntityList = new ArrayList<CustomRoleEntity>();
        if (customRoleIdSet.size() > 0) {
            customRoleEntityList = getSession().getCustomRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", customRoleIdSet)));
        }
        List<DepRoleEntity> depRoleEntityList = new ArrayList<DepRoleEntity>();
        if (depRoleIdSet.size() > 0) {
            depRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", depRoleIdSet)));
        }
        for (T authority : authorityList) {
            Set<AuthorityType> typeSet = new HashSet<AuthorityType>();
            if (authorityType == null) {
                typeSet.addAll(AuthorityType.getAllTypes());
            } else {
                typeSet.add(authorityType);
            }
            List<AuthorityDetail> detailList = new ArrayList<AuthorityDetail>();
            List<AuthorityEntity> userAuthorityEntityList = findAuthorityEntityRecursive(userId, authority.getId(), RoleType.USER, typeSet, cachedAuthorityEntityListMap);
            for (AuthorityEntity entity : userAuthorityEntityList) {
                // Types the user settles are removed, so custom and department rows are looked up
                // only for the remaining types.
                typeSet.remove(entity.getAuthorityType());
                detailList.add(new AuthorityDetail().authorityType(entity.getAuthorityType()).authorityValue(entity.getAuthority())
                        .authoritySource(new AuthoritySource().roleType(RoleType.USER)));
            }
            if (typeSet.size() > 0) {
                // typeSet is not reduced by custom results, so several custom roles can each add a
                // detail for the same type, and department roles are still searched for it.
                for (CustomRoleEntity customRoleEntity : customRoleEntityList) {
                    List<AuthorityEntity> customAuthorityEntityList = findAuthorityEntityRecursive(customRoleEntity.getId(), authority.getId(),
                            RoleType.CUSTOM, typeSet, cachedAuthorityEntityListMap);
                    for (AuthorityEntity entity : customAuthorityEntityList) {
                        detailList.add(new AuthorityDetail().authorityType(entity.getAuthorityType()).authorityValue(entity.getAuthority())
                                .authoritySource(new AuthoritySource().roleType(RoleType.CUSTOM).customRole(EntityConvertUtil.toCustomRole(customRoleEntity))));
                    }
                }
                for (DepRoleEntity depRoleEntity : depRoleEntityList) {
                    // Each department role climbs with its own copy of the remaining types and
                    // stops once all are answered or no parent remains.
                    Set<AuthorityType> typeSetCopy = new HashSet<AuthorityType>(typeSet);
                    DepRoleEntity currentDepRoleEntity = depRoleEntity;
                    while (true) {
                        List<AuthorityEntity> depAuthorityEntityList = findAuthorityEntityRecursive(currentDepRoleEntity.getId(), authority.getId(),
                                RoleType.DEP, typeSetCopy, cachedAuthorityEntityListMap);
                        if (!depAuthorityEntityList.isEmpty()) {
                            for (AuthorityEntity entity : depAuthorityEntityList) {
                                typeSetCopy.remove(entity.getAuthorityType());
                                // Department and post entities are looked up through small caches
                                // keyed by id, shared across the whole list.
                                detailList.add(new AuthorityDetail().authorityType(entity.getAuthorityType()).authorityValue(entity.getAuthority())
                                        .authoritySource(new AuthoritySource().roleType(RoleType.DEP)
                                                .department(EntityConvertUtil.toDepartment(getDepartmentEntityWithCache(currentDepRoleEntity.getDepartmentId(), cachedDepEntityMap)))
                                                .post(EntityConvertUtil.toPost(getPostEntityWithCache(currentDepRoleEntity.getPostId(), cachedPostEntityMap)))));
                            }
                            if (typeSetCopy.isEmpty()) {
                                break;
                            }
                        }
                        currentDepRoleEntity = getParentDepRole(currentDepRoleEntity, cachedDepEntityMap, cachedParentDepRoleEntityIdMap);
                        if (currentDepRoleEntity == null) {
                            break;
                        }
                    }
                }
            }
            authority.setAuthorityDetailList(detailList);
        }
    }

    //创建部门角色的子部门角色的缓存
    private Map<String, List<DepRoleEntity>> createDepRoleEntityChildrenMap() throws Exception {
        // Projects the id and parentId of every department into a parent-to-children map, with a
        // null parent stored under the empty key.
        List<Object> depIdsList = getSession().getDepartmentDAO().findInProjection(QueryFactory.create(), new String[]{"id", "parentId"});
        Map<String, Set<String>> childDepartmentIdMap = new HashMap<String, Set<String>>();
        for (Object row : depIdsList) {
            Object[] fields = (Object[]) row;
            String id = (String) fields[0];
            String pid = (String) fields[1];
            CollectionUtil.addToSetMap(pid == null ? "" : pid, id, childDepartmentIdMap);
        }
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create());
        Map<String, List<DepRoleEntity>> depWithPostIdMap = new HashMap<String, List<DepRoleEntity>>();
        Map<String, List<DepRoleEntity>> depWithoutPostIdMap = new HashMap<String, List<DepRoleEntity>>();
        // Splits all department roles into those with and without a post, where a null or empty
        // postId counts as without, each grouped by department id.
        for (DepRoleEntity depRole : depRoleEntityList) {
            if (StringUtils.isEmpty(depRole.getPostId())) {
                CollectionUtil.addToListMap(depRole.getDepartmentId(), depRole, depWithoutPostIdMap);
            } else {
                CollectionUtil.addToListMap(depRole.getDepartmentId(), depRole, depWithPostIdMap);
            }
        }
        // For each department-level role, the entry under its department id lists the
        // department-level roles of its child departments, followed by the post roles of the
        // department itself. Example: department D with child department E and post P gives key D
        // mapped to [role(E, no post), role(D, P)].
        Map<String, List<DepRoleEntity>> map = new HashMap<String, List<DepRoleEntity>>();
        for (DepRoleEntity depRole : depRoleEntityList) {
            if (!StringUtils.isEmpty(depRole.getPostId())) {
                continue;
            }

            Set<String> childDepIdSet = childDepartmentIdMap.get(depRole.getDepartmentId());
            if (childDepIdSet != null) {
                for (String childDepartmentId : childDepIdSet) {
                    List<DepRoleEntity> childDepRoleList = depWithoutPostIdMap.get(childDepartmentId);
                    if (childDepRoleList != null) {
                        for (DepRoleEntity childDepRole : childDepRoleList) {
                            CollectionUtil.addToListMap(depRole.getDepartmentId(), childDepRole, map);
                        }
                    }
                }
            }
            List<DepRoleEntity> postDepRoleList = depWithPostIdMap.get(depRole.getDepartmentId());
            if (postDepRoleList != null) {
                for (DepRoleEntity postDepRole : postDepRoleList) {
                    CollectionUtil.addToListMap(depRole.getDepartmentId(), postDepRole, map);
                }
            }
        }
        return map;
    }

    /**
     * Builds a parent-id-to-child-ids map from findParentRelationIdList. Every listed id gets at
     * least an empty set, so removeAuthorityValueOfChild treats it as a known leaf instead of
     * querying. Example: rows {a, null} and {b, a} give a:{b} and b:{}.
     */
    private Map<String, Set<String>> fetchAuthorityChildren() throws Exception {
        Map<String, Set<String>> map = new HashMap<String, Set<String>>();
        List<String[]> idList = findParentRelationIdList();
        for (String[] ids : idList) {
            String id = ids[0];
            String pid = ids[1];
            Set<String> childSet = map.get(id);
            if (childSet == null) {
                map.put(id, new HashSet<String>());
            }
            if (pid != null) {
                CollectionUtil.addToSetMap(pid, id, map);
            }
        }
        return map;
    }

    /**
     * Builds the same child map as fetchAuthorityChildren plus an id-to-parent map. Roots are
     * stored with a null parent, which findParentNodeRecursive reads as the end of the chain.
     */
    private void fetchAuthorityRelationsCache(Map<String, Set<String>> outChildIdSetMap, Map<String, String> outParentIdMap) throws Exception {
        List<String[]> idList = findParentRelationIdList();
        for (String[] ids : idList) {
            String id = ids[0];
            String pid = ids[1];
            Set<String> childSet = outChildIdSetMap.get(id);
            if (childSet == null) {
                outChildIdSetMap.put(id, new HashSet<String>());
            }
            if (pid != null) {
                CollectionUtil.addToSetMap(pid, id, outChildIdSetMap);
            }
            outParentIdMap.put(id, pid);
        }
    }

    /**
     * Adds ancestors of id until it reaches a root or an ancestor already collected. Example: c1
     * and c2 under p under r; c1 adds p and r, and c2 stops at p.
     */
    private void findParentNodeRecursive(Set<String> outParentIdSet, String id, Map<String, String> cachedParentIdMap) {
        String pid = cachedParentIdMap.get(id);
        if (pid != null && !outParentIdSet.contains(pid)) {
            outParentIdSet.add(pid);
            findParentNodeRecursive(outParentIdSet, pid, cachedParentIdMap);
        }
    }

    /**
     * Loads every authority row, for all roles and entity types, grouped by
     * combineAuthorityCacheKey. An empty table yields an empty map, which
     * findAuthorityEntityRecursive treats as no cache.
     */
    private Map<String, List<AuthorityEntity>> fetchAuthorityCachedListMap() throws Exception {
        List<AuthorityEntity> list = getSession().getAuthorityDAO().find(QueryFactory.create());
        return CollectionUtil.convertToMapWithMultiValue(list, new CollectionUtil.SafeMapIteratee<AuthorityEntity, String>() {
            @Override
            public String convert(AuthorityEntity item) {
                return combineAuthorityCacheKey(item.getRoleId(), item.getRoleType(), item.getAuthorityEntityId(),
                        item.getAuthorityEntityType(), item.getAuthorityType());
            }
        });
    }

    /**
     * Merges one batch into outMap. Duplicate ids in the batch are collapsed by the set, and rows
     * are appended to any existing list in DAO order.
     */
    private void findAuthorityRecordInBatch(List<String> authorityIdList, Map<String, List<AuthorityRecord>> outMap) throws Exception {
        List<AuthorityEntity> entityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("authorityEntityId", new HashSet<String>(authorityIdList)))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));
        for (AuthorityEntity entity : entityList) {
            List<AuthorityRecord> list = outMap.get(entity.getAuthorityEntityId());
            if (list == null) {
                list = new ArrayList<AuthorityRecord>();
                outMap.put(entity.getAuthorityEntityId(), list);
            }
            list.add(EntityConvertUtil.toAuthorityRecord(entity));
        }
    }


    /**
     * Rows with a value other than ACCEPT or REJECT are ignored; each entity id maps to the set of
     * authority types that carry the value.
     */
    private static void classifyByAuthorityValue(List<AuthorityEntity> authorityEntityList, Map<String, Set<AuthorityType>> outAcceptMap, Map<String, Set<AuthorityType>> outRejectMap) throws Exception {
        for (AuthorityEntity entity : authorityEntityList) {
            if (entity.getAuthority() == AuthorityValue.ACCEPT) {
                CollectionUtil.addToSetMap(entity.getAuthorityEntityId(), entity.getAuthorityType(), outAcceptMap);
            } else if (entity.getAuthority() == AuthorityValue.REJECT) {
                CollectionUtil.addToSetMap(entity.getAuthorityEntityId(), entity.getAuthorityType(), outRejectMap);
            }
        }
    }

    /**
     * Example: within one source, role r1 accepts e for A and role r2 rejects e for B, so e ends
     * up accepted for A with no reject at all, because accepted keys lose their whole reject set.
     */
    private static void classifyByAuthorityValueMultiRole(List<AuthorityEntity> authorityEntityList,
                                                          Map<String, Set<AuthorityType>> outAcceptMap, Map<String, Set<AuthorityType>> outRejectMap) throws Exception {
        Map<String, Set<AuthorityType>> acceptMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValue(authorityEntityList, acceptMap, rejectMap);
        for (String key : acceptMap.keySet()) {
            rejectMap.remove(key);
        }
        CollectionUtil.addToSetMapAll(outAcceptMap, acceptMap);
        CollectionUtil.addToSetMapAll(outRejectMap, rejectMap);
    }

    /**
     * The key joins entity id, entity type and the authority type's integer, leaving the type out
     * when it is null. Example: entity e7, entity type 2 and type integer 3 give e723.
     */
    private static String combineAuthorityInfoAsKey(AuthorityEntity entity) {
        String key = entity.getAuthorityEntityId() + entity.getAuthorityEntityType();
        if (entity.getAuthorityType() != null) {
            key += entity.getAuthorityType().toInteger();
        }
        return key;
    }

    /**
     * Concatenates all five parts with no separator. fetchAuthorityCachedListMap and
     * findAuthorityEntityRecursive build the key from the same parts in the same order, which is
     * what makes the cache lookups match.
     */
    private static String combineAuthorityCacheKey(String roleId, RoleType roleType, String entityId, int entityType,
                                                   AuthorityType authorityType) {
        return roleId + roleType + entityId + entityType + authorityType;
    }


    /**
     * Joins with commas and no spaces, in set iteration order; it is used only in the not-found
     * messages, and an empty set gives an empty string.
     */
    private static String formatStringSet(Set<String> set) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String s : set) {
            if (first) {
                first = false;
            } else {
                builder.append(",");
            }
            builder.append(s);
        }
        return builder.toString();
    }

    /**
     * 判断用户定义的条件中是否存在权限id in / not in 限定条件, 这些条件会覆盖预定义的权限限定
     *
     */
    private boolean needAddChildIdSet(QueryCondition condition) {
        // Looks only at the direct children of the top restriction. An IN or NOT IN on column id
        // there keeps the caller's own id filter, and the granted-id filter is not added. A null
        // top restriction or no children gives true.
        if (condition.getRestriction() != null) {
            List<Restriction> restrictions = condition.getRestriction().getChildRestrictions();
            if (restrictions != null && !restrictions.isEmpty()) {
                for (Restriction restriction : restrictions) {
                    if (ComparatorUtils.equals(restriction.getColumnName(), "id")
                            && (restriction instanceof InRestriction || restriction instanceof NotInRestriction)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
