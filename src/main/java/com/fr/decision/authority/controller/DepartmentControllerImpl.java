/*
 * Implements the department side of the authority controller, reading and writing through the DAOs
 * exposed by the session. Departments are linked to posts through DepRole rows, and a DepRole
 * whose postId is empty or null is a department's own role. User-role links and authority rows
 * refer to these DepRoles. Lookups by post, user and authority resolve DepRoles to department ids
 * and then query departments. Removal gathers every descendant through a parent-id map and deletes
 * dependent rows before the departments. The two tree builders walk up parent ids with getById so
 * each matched item is connected to a synthetic root whose id is "".
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless apart from the session held by the superclass, so each call reads current DAO data and
 * shares nothing between calls.
 */
public class DepartmentControllerImpl extends AbstractController implements DepartmentController {
    public DepartmentControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public List<Department> findByPost(String postId, QueryCondition departmentCondition) throws Exception {
        // Every DepRole carrying this postId names one department that has the post, so the
        // departments holding the post come from those rows.
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("postId", postId))
        );
        Set<String> departmentIdSet = getDepartmentIdSetByDepRole(depRoleEntityList);

        // The caller's condition is remapped to entity columns and then narrowed to the collected
        // ids, so both the caller's restrictions and the post membership apply.
        List<Department> resultList = findByDepartmentEntityIdSetAndQuery(departmentIdSet, departmentCondition);

        FineLoggerFactory.getLogger().debug("Found {} departments by post (postId={},condition={})", resultList.size(), postId, departmentCondition);
        return resultList;
    }

    @Override
    public List<Department> findChildren(String departmentId, QueryCondition departmentCondition) throws Exception {
        // Matches parentId exactly, so only direct children are returned and grandchildren are
        // not.
        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO()
                .find(toDepartmentEntityQueryCondition(departmentCondition).addRestriction(RestrictionFactory.eq("parentId", departmentId)));
        List<Department> resultList = CollectionUtil.map(departmentEntityList, new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
            @Override
            public Department convert(DepartmentEntity item) throws Exception {
                return EntityConvertUtil.toDepartment(item);
            }
        });

        FineLoggerFactory.getLogger().debug("Found {} child departments (departmentId={},condition={})", resultList.size(), departmentId, departmentCondition);
        return resultList;
    }

    @Override
    public Department findParent(String departmentId) throws Exception {
        // Two reads: the department itself, then the row named by its parentId. A missing
        // department gives null without the second read.
        DepartmentEntity departmentEntity = getSession().getDepartmentDAO().getById(departmentId);

        Department department = null;
        if (departmentEntity != null) {
            department = EntityConvertUtil.toDepartment(getSession().getDepartmentDAO().getById(departmentEntity.getParentId()));
        }

        if (department != null) {
            FineLoggerFactory.getLogger().debug("Found parent department (departmentId={})", departmentId);
        }else {
            FineLoggerFactory.getLogger().debug("Could not find parent department (departmentId={})", departmentId);
        }

        return department;

    }

    @Override
    public List<Department> findByUser(String userId, QueryCondition departmentCondition) throws Exception {
        // Path from user to department: user-role links of type DEP give DepRole ids, and those
        // DepRoles give department ids. No postId filter is applied, so a user who holds a post
        // inside a department is counted for that department too.
        List<UserRoleMiddleEntity> userRoleMiddleEntityList = getSession().getUserRoleMiddleDAO().find(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("userId", userId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
        );


        Set<String> roleIdSet = CollectionUtil.mapToSet(userRoleMiddleEntityList, new CollectionUtil.MapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) throws Exception {
                return item.getRoleId();
            }
        });
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.in("id", roleIdSet))
        );
        Set<String> departmentIdSet = getDepartmentIdSetByDepRole(depRoleEntityList);

        List<Department> resultList = findByDepartmentEntityIdSetAndQuery(departmentIdSet, departmentCondition);

        FineLoggerFactory.getLogger().debug("Found {} departments by user (userId={},condition={})", resultList.size(), userId, departmentCondition);
        return resultList;
    }

    @Override
    public List<DepRole> findDepRoleByUser(String userId) throws Exception {
        // Delegates to the shared implementation in the superclass.
        return super.findDepRoleByUser(userId);
    }

    @Override
    public List<Department> findByAuthority(String authorityId, AuthorityQueryType queryType, QueryCondition departmentCondition) throws Exception {
        // Overload chain: a missing addFakeRoot becomes false and a missing cls becomes null, and
        // all of them end in the five-argument version.
        return findByAuthority(authorityId, queryType, false, departmentCondition);
    }

    @Override
    public List<Department> findByAuthority(String authorityId, AuthorityQueryType queryType, boolean addFakeRoot, QueryCondition departmentCondition) throws Exception {
        return findByAuthority(authorityId, null, queryType, addFakeRoot, departmentCondition);
    }

    @Override
    public List<Department> findByAuthority(String authorityId, Class cls, AuthorityQueryType queryType, QueryCondition departmentCondition) throws Exception {
        return findByAuthority(authorityId, cls, queryType, false, departmentCondition);
    }

    @Override
    public List<Department> findByAuthority(final String authorityId, final Class cls, AuthorityQueryType queryType, boolean addFakeRoot, QueryCondition departmentCondition) throws Exception {
        // A null authorityId returns this empty list without any DAO access.
        List<Department> resultList = new ArrayList<Department>();
        if (authorityId != null) {

            // Built once and passed both to the role filtering and to every per-department detail
            // lookup below.
            final Map<String, DepartmentEntity> departmentEntityMap = findDepartmentEntityAsMap();

            QueryCondition condition = toDepartmentEntityQueryCondition(departmentCondition);
            // A null or ALL queryType skips role filtering, so every department matching the
            // caller's condition is returned with its details. Otherwise the accept and reject
            // role-id sets are filled for this authority and cls, and HAS_ANY is passed on as a
            // boolean.
            if (queryType != null && queryType != AuthorityQueryType.ALL) {
                Set<String> acceptDepRoleIdSet = new HashSet<String>();
                Set<String> rejectDepRoleIdSet = new HashSet<String>();
                findRoleByAuthorityObject(authorityId, cls, RoleType.DEP, acceptDepRoleIdSet, rejectDepRoleIdSet);

                List<DepRoleEntity> resultDepRoleList = findDepRoleEntityList(queryType == AuthorityQueryType.HAS_ANY, acceptDepRoleIdSet, rejectDepRoleIdSet, departmentEntityMap);

                Set<String> departmentIdSet = new HashSet<String>();
                // Only department-only roles (postId null or "") select a department. Post roles
                // are skipped, so a department is chosen by its own role and not by the roles of
                // posts inside it.
                for (DepRoleEntity entity : resultDepRoleList) {
                    if (!"".equals(entity.getPostId()) && entity.getPostId() != null) {
                        continue;
                    }
                    departmentIdSet.add(entity.getDepartmentId());
                }
                // Adds the selected ids to the remapped caller condition, so both sets of
                // restrictions apply to the department query.
                condition.addRestriction(RestrictionFactory.in("id", departmentIdSet));
            }

            List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(condition);

            // The fake root has id "" and is enabled. It is placed at index 0 so it comes first,
            // and it gets authority details like any other department.
            if (addFakeRoot) {
                departmentEntityList.add(0, new DepartmentEntity().id("").enable(true));
            }

            // One cache for the whole call, passed to every detail lookup so that entries gathered
            // for one department can be reused by the others.
            final Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();
            resultList = CollectionUtil.map(departmentEntityList, new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
                @Override
                public Department convert(DepartmentEntity item) throws Exception {
                    List<AuthorityDetail> detailList = findAuthorityDetailListOfDepartment(
                            item.getId(), authorityId, cls, departmentEntityMap, cachedParentDepRoleEntityIdMap);
                    return EntityConvertUtil.toDepartment(item, detailList);
                }
            });
        }

        FineLoggerFactory.getLogger().debug("Found {} departments by authority (authorityId={},queryType={},condition={})", resultList.size(), authorityId, queryType, departmentCondition);

        return resultList;
    }

    @Override
    public void add(Department record) throws Exception {
        // A null record is rejected. A missing or invalid id is replaced by a generated UUID,
        // which is written back onto the record so the caller sees the stored id.
        if (record == null) {
            throw new IllegalArgumentException("Department could not be null");
        }

        String id = record.getId();
        if (!isValidString(id)) {
            id = UUIDUtil.generate();
            record.setId(id);
        }

        getSession().getDepartmentDAO().add(EntityConvertUtil.toDepartmentEntity(record));
        // Every new department gets its own department-only DepRole with postId "".
        // findByAuthority, findDepTree and removal all depend on this row. Creation and
        // last-operation types are copied from the record.
        getSession().getDepRoleDAO().add(new DepRoleEntity()
                .id(UUIDUtil.generate())
                .departmentId(id)
                .postId("")
                .creationType(record.getCreationType())
                .lastOperationType(record.getLastOperationType())
        );

        FineLoggerFactory.getLogger().info("Added department {}", record);
    }

    @Override
    public Department getById(String id) throws Exception {
        // The conversion result decides what is logged and returned. An id with no row is logged
        // as not found.
        Department department = EntityConvertUtil.toDepartment(getSession().getDepartmentDAO().getById(id));
        if (department != null) {
            FineLoggerFactory.getLogger().debug("Found department by id (id={})", id);
        }else {
            FineLoggerFactory.getLogger().debug("Could not find department by id (id={})", id);
        }
        return department;
    }

    @Override
    public void update(Department record) throws Exception {
        // Only the department row is written. Its DepRoles and their links are left as they are.
        getSession().getDepartmentDAO().update(EntityConvertUtil.toDepartmentEntity(record));

        FineLoggerFactory.getLogger().info("Updated department {}", record);
    }

    @Override
    public void remove(String id) throws Exception {
        // Groups all departments by parent id, collects every descendant of id, then adds id
        // itself. Example: with A→B→C, removing A deletes {A, B, C} together with their roles,
        // user links and authority rows.
        Map<String, List<DepartmentEntity>> departmentParentIdMap = findDepartmentParentIdMap();

        Set<String> departmentIdSet = findChildDepartmentIdSet(departmentParentIdMap, id);
        departmentIdSet.add(id);

        removeByDepartmentIdSet(departmentIdSet);

        FineLoggerFactory.getLogger().info("Removed department by id (id={})", id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        Map<String, List<DepartmentEntity>> departmentParentIdMap = findDepartmentParentIdMap();

        // Each matched department is expanded with all its descendants.
        List<DepartmentEntity> targetDepartmentEntityList = getSession().getDepartmentDAO().find(toDepartmentEntityQueryCondition(queryCondition));
        Set<String> departmentIdSet = new HashSet<String>();
        for (DepartmentEntity entity : targetDepartmentEntityList) {
            String id = entity.getId();
            // An id already in the set was added as a descendant of an earlier match, and its
            // subtree was collected then, so the walk is skipped.
            if (departmentIdSet.contains(id)) {
                continue;
            }

            departmentIdSet.addAll(findChildDepartmentIdSet(departmentParentIdMap, id));
            departmentIdSet.add(id);
        }

        removeByDepartmentIdSet(departmentIdSet);

        FineLoggerFactory.getLogger().info("Removed department by query condition (condition={})", queryCondition);
    }

    @Override
    public List<Department> find(QueryCondition queryCondition) throws Exception {
        // Plain query: no role or authority data is attached to the results.
        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(toDepartmentEntityQueryCondition(queryCondition));
        List<Department> resultList = CollectionUtil.map(departmentEntityList, new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
            @Override
            public Department convert(DepartmentEntity item) {
                return EntityConvertUtil.toDepartment(item);
            }
        });

        FineLoggerFactory.getLogger().debug("Found {} departments (condition={})", resultList.size(), queryCondition);
        return resultList;
    }

    @Override
    public Department findOne(QueryCondition queryCondition) throws Exception {
        // The DAO's findOne picks the row, and the converter's result decides what is logged and
        // returned.
        Department department = EntityConvertUtil.toDepartment(getSession().getDepartmentDAO().findOne(toDepartmentEntityQueryCondition(queryCondition)));
        if (department != null) {
            FineLoggerFactory.getLogger().debug("Found department by condition {}", queryCondition);
        }else {
            FineLoggerFactory.getLogger().debug("Could not find department by condition {}", queryCondition);
        }
        return department;
    }

    @Override
    public DataList<Department> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // The total count is taken from the DAO result and not from the list size, because the
        // list may hold only part of the matching rows.
        DataList<DepartmentEntity> departmentEntityDataList = getSession().getDepartmentDAO().findWithTotalCount(toDepartmentEntityQueryCondition(queryCondition));
        List<Department> resultList = CollectionUtil.map(departmentEntityDataList.getList(), new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
            @Override
            public Department convert(DepartmentEntity item) {
                return EntityConvertUtil.toDepartment(item);
            }
        });

        FineLoggerFactory.getLogger().debug("Found {} departments (condition={}) total count {}", resultList.size(), queryCondition, departmentEntityDataList.getTotalCount());
        return new DataList<Department>().list(resultList).totalCount(departmentEntityDataList.getTotalCount());
    }

    @Override
    public List<DepItem> findDepTree(QueryCondition depItemCondition) throws Exception {
        // A null condition, or one without a usable restriction, returns an empty list instead of
        // the whole tree.
        if (depItemCondition == null || !depItemCondition.isRestrictionValid()) {
            return new ArrayList<DepItem>();
        }

        // The same restriction is remapped twice, once to department columns and once to post
        // columns, so a single search matches both departments and posts.
        QueryCondition departmentCondition = QueryFactory.create()
                .addRestriction(toDepartmentRestriction(depItemCondition.getRestriction()));
        QueryCondition postCondition = QueryFactory.create()
                .addRestriction(toPostRestriction(depItemCondition.getRestriction()));

        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(departmentCondition);
        final Map<String, DepartmentEntity> departmentEntityMap = CollectionUtil.convertToMap(departmentEntityList, new CollectionUtil.SafeMapIteratee<DepartmentEntity, String>() {
            @Override
            public String convert(DepartmentEntity item) {
                return item.getId();
            }
        });

        List<PostEntity> postEntityList = getSession().getPostDAO().find(postCondition);
        Map<String, PostEntity> postEntityMap = CollectionUtil.convertToMap(postEntityList, new CollectionUtil.SafeMapIteratee<PostEntity, String>() {
            @Override
            public String convert(PostEntity item) {
                return item.getId();
            }
        });

        // Department-only roles of the matched departments, or roles of the matched posts
        QueryCondition depRoleCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.or(
                        RestrictionFactory.and(
                                RestrictionFactory.in("departmentId", departmentEntityMap.keySet()),
                                RestrictionFactory.eq("postId", "")
                        ), RestrictionFactory.and(
                                RestrictionFactory.in("postId", postEntityMap.keySet()),
                                RestrictionFactory.neq("postId", "")
                        )));
        // Skip and count are applied to the DepRole query, so the limit counts roles. Ancestor
        // items added later in findDepItems are not counted against it.
        if (depItemCondition.isCountLimitValid()) {
            depRoleCondition.skip(depItemCondition.getSkip()).count(depItemCondition.getCount());
        }

        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(depRoleCondition);

        // The matched departments and posts are passed in as maps so that findDepItems can look up
        // posts and start from known departments without extra reads.
        List<DepItem> resultList = findDepItems(depRoleEntityList, departmentEntityMap, postEntityMap);
        FineLoggerFactory.getLogger().debug("Found {} dep tree items (condition={})", resultList.size(), depItemCondition);
        return resultList;
    }

    @Override
    public List<Department> findDepartmentTree(QueryCondition departmentCondition) throws Exception {
        // Same guard as findDepTree: without a usable restriction the result is empty.
        if (departmentCondition == null || !departmentCondition.isRestrictionValid()) {
            return new ArrayList<Department>();
        }

        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(toDepartmentEntityQueryCondition(departmentCondition));

        // Seeded with the matched departments keyed by id. The loop then adds every ancestor, so
        // the result forms a connected tree.
        final Map<String, DepartmentEntity> parentDepartmentMap = CollectionUtil.convertToMap(departmentEntityList, new CollectionUtil.SafeMapIteratee<DepartmentEntity, String>() {
            @Override
            public String convert(DepartmentEntity item) {
                return item.getId();
            }
        });

        for(DepartmentEntity entity : departmentEntityList) {
            findParentDepartmentEntity(entity.getParentId(), parentDepartmentMap);
        }

        List<Department> resultList = CollectionUtil.map(parentDepartmentMap.values(), new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
            @Override
            public Department convert(DepartmentEntity item) throws Exception {
                // A null parent id becomes "" so top-level departments hang under the synthetic
                // root appended below. This changes the entity in place.
                if (item.getParentId() == null) {
                    item.setParentId("");
                }
                return EntityConvertUtil.toDepartment(item);
            }
        });
        // The synthetic root has id "" and name "root" and is appended last. Its id is the parent
        // id given to top-level items above.
        resultList.add(new Department().id("").name("root"));
        FineLoggerFactory.getLogger().debug("Found {} department tree items  (condition={})", resultList.size(), departmentCondition);
        return resultList;

    }

    @Override
    public DepRole getDepRole(String departmentId, String postId) throws Exception {
        // If several DepRoles match the pair, the first one returned is used. An empty result
        // gives null.
        List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            FineLoggerFactory.getLogger().debug("Could not find DepRole by (departmentId={}, postId={})", departmentId, postId);
            return null;
        }else {
            FineLoggerFactory.getLogger().debug("Found DepRole by (departmentId={}, postId={})", departmentId, postId);
            return EntityConvertUtil.toDepRole(depRoleEntityList.get(0));
        }
    }

    @Override
    public DepRole getDepRoleById(String depRoleId) throws Exception {
        // A null id is rejected outright, while an id with no row returns null.
        if (depRoleId == null) {
            throw new IllegalArgumentException("depRoleId should not be null");
        }

        DepRoleEntity entity = getSession().getDepRoleDAO().getById(depRoleId);
        if (entity == null) {
            FineLoggerFactory.getLogger().debug("Could not find DepRole by id {}", depRoleId);
            return null;
        }else {
            FineLoggerFactory.getLogger().debug("Found DepRole by id {}", depRoleId);
            return EntityConvertUtil.toDepRole(entity);
        }
    }

    /**
     * A null condition becomes a fresh condition without restrictions. Otherwise the restriction
     * column names are mapped to department entity columns.
     */
    private QueryCondition toDepartmentEntityQueryCondition(QueryCondition queryCondition) {
        return queryCondition != null ?
                queryCondition.convertRestrictionColumnNames(EntityMapper.DEPARTMENT_MAPPER.getMap()) : QueryFactory.create();
    }

    /**
     * Uses the search mapper, which is separate from DEPARTMENT_MAPPER and serves only the tree
     * search.
     */
    private Restriction toDepartmentRestriction(Restriction restriction) {
        return restriction.convertColumnNames(EntityMapper.DEPARTMENT_MAPPER_FOR_SEARCH.getMap());
    }

    /**
     * Post counterpart of toDepartmentRestriction, applied to the same restriction.
     */
    private Restriction toPostRestriction(Restriction restriction) {
        return restriction.convertColumnNames(EntityMapper.POST_MAPPER_FOR_SEARCH.getMap());
    }

    /**
     * Loads every department and groups them by parentId, so one in-memory map serves the whole
     * recursive descendant walk.
     */
    private Map<String, List<DepartmentEntity>> findDepartmentParentIdMap() throws Exception {
        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(QueryFactory.create());
        return CollectionUtil.convertToMapWithMultiValue(departmentEntityList, new CollectionUtil.SafeMapIteratee<DepartmentEntity, String>() {
            @Override
            public String convert(DepartmentEntity item) {
                return item.getParentId();
            }
        });
    }

    /**
     * Returns the descendants only, without parentId itself. Callers add the root id themselves.
     */
    private Set<String> findChildDepartmentIdSet(Map<String, List<DepartmentEntity>> departmentParentIdMap, String parentId) {
        Set<String> childDepartmentIdSet = new HashSet<String>();
        findChildDepartmentIdSet(departmentParentIdMap, parentId, childDepartmentIdSet);
        return childDepartmentIdSet;
    }

    /**
     * Depth-first walk: each child is added and then its own children are visited. A parent with
     * no entry in the map is a leaf and ends that branch.
     */
    private void findChildDepartmentIdSet(Map<String, List<DepartmentEntity>> departmentParentIdMap, String parentId, Set<String> childDepartmentIdSet) {
        List<DepartmentEntity> childDepartmentEntityList = departmentParentIdMap.get(parentId);
        if (childDepartmentEntityList == null) {
            return;
        }

        for (DepartmentEntity entity : childDepartmentEntityList) {
            String id = entity.getId();
            childDepartmentIdSet.add(id);
            findChildDepartmentIdSet(departmentParentIdMap, id, childDepartmentIdSet);
        }
    }

    /**
     * Collects every DepRole of these departments, both department-only and post roles, so removal
     * also clears post assignments inside them.
     */
    private Set<String> findDepRoleIdByDepIdSet(Set<String> depIDSet) throws Exception {
        List<DepRoleEntity> list = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.in("departmentId", depIDSet))
        );
        return CollectionUtil.mapToSet(list, new CollectionUtil.MapIteratee<DepRoleEntity, String>() {
            @Override
            public String convert(DepRoleEntity item) throws Exception {
                return item.getId();
            }
        });
    }

    /**
     * Rows that refer to the DEP roles (user links and authority entries) are removed first, then
     * the roles, then the departments, so dependent rows are removed before the rows they refer
     * to.
     */
    private void removeByDepartmentIdSet(Set<String> departmentIdSet) throws Exception {
        Set<String> depRoleIdSet = findDepRoleIdByDepIdSet(departmentIdSet);
        getSession().getUserRoleMiddleDAO().remove(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.in("roleId", depRoleIdSet))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                );
        getSession().getAuthorityDAO().remove(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.in("roleId", depRoleIdSet))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
        );
        getSession().getDepRoleDAO().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.in("id", depRoleIdSet))
        );
        getSession().getDepartmentDAO().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.in("id", departmentIdSet))
        );
    }

    /**
     * Shared by findByPost and findByUser: the caller's condition plus an id restriction,
     * converted without authority details.
     */
    private List<Department> findByDepartmentEntityIdSetAndQuery(Set<String> departmentIdSet, QueryCondition departmentCondition) throws Exception {
        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(
                toDepartmentEntityQueryCondition(departmentCondition).addRestriction(RestrictionFactory.in("id", departmentIdSet))
        );
        return CollectionUtil.map(departmentEntityList, new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
            @Override
            public Department convert(DepartmentEntity item) throws Exception {
                return EntityConvertUtil.toDepartment(item);
            }
        });
    }

    /**
     * Builds a flat list of tree items from DepRoles. Department-only roles become department
     * items, and post roles become post items placed under their department. Every item's
     * ancestors are added up to the root.
     */
    private List<DepItem> findDepItems(List<DepRoleEntity> depRoleEntityList,
                                       final Map<String, DepartmentEntity> departmentEntityMap,
                                       final Map<String, PostEntity> postEntityMap) throws Exception {
        // Keyed by department id for department items, by post id for post items, and by "" for
        // the root. A set per key holds the items stored under it.
        Map<String, Set<DepItem>> depItemMap = new HashMap<String, Set<DepItem>>();
        DepItem root = new DepItem();
        root.setDepartment(new Department().id("").name("root"));
        CollectionUtil.addToSetMap("", root, depItemMap);
        // A copy, so that ancestors fetched during the walk are cached without changing the
        // caller's map.
        Map<String, DepartmentEntity> cachedDepartmentMap = new HashMap<String, DepartmentEntity>(departmentEntityMap);
        for (DepRoleEntity depRoleEntity : depRoleEntityList) {
            String departmentId = depRoleEntity.getDepartmentId();
            String postId = depRoleEntity.getPostId();

            // A department-only role adds the department and its ancestors. A post role whose post
            // was not matched by the search is skipped.
            if ("".equals(postId) || postId == null) {
                putParentItem(departmentId, depItemMap, cachedDepartmentMap);
            } else {
                PostEntity postEntity = postEntityMap.get(postId);
                if (postEntity == null) continue;

                DepItem item = new DepItem();
                // The post item carries its department, read directly by id, and the post.
                // postDepartmentId records which department this assignment belongs to.
                item.setDepartment(EntityConvertUtil.toDepartment(getSession().getDepartmentDAO().getById(departmentId)));
                item.setPost(EntityConvertUtil.toPost(postEntity));
                item.setPostDepartmentId(departmentId);
                CollectionUtil.addToSetMap(postId, item, depItemMap);
                // Links the post item upward by building its parent chain if that chain is not
                // there yet.
                findParentDepItem(item, depItemMap, cachedDepartmentMap);
            }
        }

        List<DepItem> itemList = new ArrayList<DepItem>();
        // The items are flattened in HashMap order, so the order of the result is not defined.
        for (Set<DepItem> depItemSet : depItemMap.values()) {
            itemList.addAll(depItemSet);
        }
        return itemList;
    }

    /**
     * Stops when there is no parent or the parent's key is already present. The pre-seeded root
     * key "" ends every chain at the top, and chains already built are not repeated.
     */
    private void findParentDepItem(DepItem item, Map<String, Set<DepItem>> depItemMap, Map<String, DepartmentEntity> cachedDepartmentMap) throws Exception {
        String parentId = item.getParentId();
        if (parentId == null || depItemMap.containsKey(parentId)) return;
        putParentItem(parentId, depItemMap, cachedDepartmentMap);
    }

    /**
     * Builds a department item, stores it under parentId, and recurses upward. A department that
     * cannot be found ends the chain silently.
     */
    private void putParentItem(String parentId, Map<String, Set<DepItem>> depItemMap, Map<String, DepartmentEntity> cachedDepartmentMap) throws Exception {
        DepartmentEntity departmentEntity = getParentDepartmentEntity(parentId, cachedDepartmentMap);

        if (departmentEntity != null) {
            DepItem depItem = new DepItem();
            Department department = EntityConvertUtil.toDepartment(departmentEntity);
            // A null parent id becomes "" so that top-level departments attach to the root item.
            if (department.getParentId() == null) {
                department.setParentId("");
            }
            depItem.setDepartment(department);

            CollectionUtil.addToSetMap(parentId, depItem, depItemMap);
            findParentDepItem(depItem, depItemMap, cachedDepartmentMap);
        }

    }

    /**
     * Checks the cache first and then the DAO. Only found rows are cached, so an id with no row is
     * looked up again every time it is asked for.
     */
    private DepartmentEntity getParentDepartmentEntity(String parentDepartmentId,
                                                       Map<String, DepartmentEntity> cachedDepartmentMap) throws Exception {
        if (parentDepartmentId == null) return null;
        DepartmentEntity departmentEntity = cachedDepartmentMap.get(parentDepartmentId);
        if (departmentEntity == null) {
            departmentEntity = getSession().getDepartmentDAO().getById(parentDepartmentId);
            if (departmentEntity != null)
                cachedDepartmentMap.put(parentDepartmentId, departmentEntity);
        }

        return departmentEntity;
    }

    /**
     * Walks up one parent at a time until an id is already in the map or the lookup returns
     * nothing. Example: C's parent is B and B's parent is A. Starting from B, B is fetched and
     * stored, then A is fetched and stored, and the walk continues with A's parent id.
     */
    private void findParentDepartmentEntity(String parentDepartmentId,
                                            Map<String, DepartmentEntity> parentDepartmentMap) throws Exception {
        if (parentDepartmentMap.containsKey(parentDepartmentId)) {
            return;
        }

        DepartmentEntity departmentEntity = getSession().getDepartmentDAO().getById(parentDepartmentId);
        if (departmentEntity != null) {
            parentDepartmentMap.put(departmentEntity.getId(), departmentEntity);
            findParentDepartmentEntity(departmentEntity.getParentId(), parentDepartmentMap);
        }
    }

    /**
     * DepRoles with a null department id are dropped, and the set removes duplicates, since one
     * department can appear in several DepRoles.
     */
    private static Set<String> getDepartmentIdSetByDepRole(List<DepRoleEntity> depRoleEntityList) {
        return CollectionUtil.mapToSet(depRoleEntityList,
                new CollectionUtil.FilterSafeMapIteratee<DepRoleEntity, String>() {
                    @Override
                    public boolean accept(DepRoleEntity item) {
                        return item.getDepartmentId() != null;
                    }

                    @Override
                    public String convert(DepRoleEntity item) {
                        return item.getDepartmentId();
                    }
                }
        );
    }
}
