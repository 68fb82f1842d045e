/*
 * Implements post management over DAOs from the controller session, where posts live in a post
 * table and a post's place in a department is a separate dep-role row holding departmentId and
 * postId. Lookups by department, user or authority first turn dep-role rows into a set of post
 * ids, then query posts restricted to that set plus the caller's condition, whose column names are
 * first mapped through POST_MAPPER. Writes keep the two tables in step: adding can create a
 * dep-role row for the new post, and removing posts deletes their dep-role rows before the posts
 * themselves.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.Post;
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
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostControllerImpl extends AbstractController implements PostController {
    public PostControllerImpl(ControllerSession controllerSession) {
        super(controllerSession);
    }

    /**
     * 通过部门查询岗位
     *
     * @param departmentId 部门 ID
     * @return 查询到的岗位列表
     */
    @Override
    public List<Post> findByDepartment(String departmentId, QueryCondition postCondition) throws Exception {
        // A department's posts are found only through its dep-role rows, since the post rows
        // themselves hold no department.
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO()
                .find(QueryFactory.create().addRestriction(RestrictionFactory.eq("departmentId", departmentId)));

        Set<String> postIdSet = getPostIdSetByDepRole(depRoleEntityList);

        // The caller's condition and the id set are applied in one post query, so a post must both
        // belong to the department and match the condition.
        List<Post> resultList = findByPostEntityIdSetAndQuery(postIdSet, postCondition);

        FineLoggerFactory.getLogger().debug("Found {} posts by department (departmentId={},condition={})",
                resultList.size(), departmentId, postCondition);

        return resultList;
    }

    /**
     * 通过用户查询岗位
     *
     * @param userId 用户 ID
     * @return 查询到的岗位列表
     */
    @Override
    public List<Post> findByUser(String userId, QueryCondition postCondition) throws Exception {
        // 1.获取部门岗位角色列表
        List<UserRoleMiddleEntity> userRoleMiddleEntityList = getSession().getUserRoleMiddleDAO()
                .find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("userId", userId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)));
        // Only DEP-type role links count here; each role id is then looked up as a dep-role row to
        // reach its post.
        Set<String> roleIdSet = CollectionUtil.mapToSet(userRoleMiddleEntityList, new CollectionUtil.MapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) throws Exception {
                return item.getRoleId();
            }
        });
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO()
                .find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", roleIdSet)));

        // 2.获取PostId列表
        Set<String> postIdSet = getPostIdSetByDepRole(depRoleEntityList);

        // Because the ids are a set, a user holding the same post in two departments gets that
        // post once.
        List<Post> resultList = findByPostEntityIdSetAndQuery(postIdSet, postCondition);

        FineLoggerFactory.getLogger().debug("Found {} posts by user (userId={},condition={})",
                resultList.size(), userId, postCondition);

        return resultList;
    }

    @Override
    public List<Post> findByAuthority(String authorityId, AuthorityQueryType authorityQueryType,
                                      String departmentId, QueryCondition postCondition) throws Exception {
        return findByAuthority(authorityId, null, authorityQueryType, departmentId, postCondition);
    }

    @Override
    public List<Post> findByAuthority(String authorityId, Class authorityClass, AuthorityQueryType authorityQueryType,
                                      String departmentId, QueryCondition postCondition) throws Exception {
        // A null authorityId skips all lookups and returns this empty list, still logging a count
        // of zero.
        List<Post> resultList = new ArrayList<Post>();

        if (authorityId != null) {
            // Both maps are loaded once per call and reused for every post converted below.
            Map<String, DepartmentEntity> departmentEntityMap = findDepartmentEntityAsMap();
            Map<String, PostEntity> postEntityMap = findPostEntityAsMap();

            QueryCondition condition = toPostEntityQueryCondition(postCondition);
            // A null query type is treated like ALL: every post linked to the department is
            // listed, whatever its authority state.
            if (authorityQueryType == null || authorityQueryType == AuthorityQueryType.ALL) {
                List<DepRoleEntity> resultDepRoleList = getSession().getDepRoleDAO()
                        .find(QueryFactory.create()
                                .addRestriction(RestrictionFactory.eq("departmentId", departmentId)));
                Set<String> postIdSet = getPostIdSetByDepRole(resultDepRoleList);

                condition.addRestriction(RestrictionFactory.in("id", postIdSet));
            } else {
                Set<String> acceptDepRoleIdSet = new HashSet<String>();
                Set<String> rejectDepRoleIdSet = new HashSet<String>();
                // Fills the accept and reject sets with the DEP role ids tied to this authority
                // object, which then drive which dep-role rows are kept.
                findRoleByAuthorityObject(authorityId, authorityClass, RoleType.DEP, acceptDepRoleIdSet, rejectDepRoleIdSet);

                // HAS_ANY is passed as a boolean; every other non-ALL query type takes the false
                // path.
                List<DepRoleEntity> resultDepRoleList = findDepRoleEntityList(
                        authorityQueryType == AuthorityQueryType.HAS_ANY,
                        acceptDepRoleIdSet, rejectDepRoleIdSet, departmentEntityMap);
                Set<String> postIdSet = new HashSet<String>();
                for (DepRoleEntity entity : resultDepRoleList) {
                    // Of the dep-role rows found by authority, only those in the requested
                    // department contribute posts; with a null departmentId no row matches and the
                    // id set stays empty.
                    if (entity.getDepartmentId().equals(departmentId)) {
                        postIdSet.add(entity.getPostId());
                    }
                }

                condition.addRestriction(RestrictionFactory.in("id", postIdSet));
            }

            List<PostEntity> postEntityList = getSession().getPostDAO().find(condition);

            // One map is created per call and shared by every post's detail lookup below, so
            // entries put in by one post are visible to the next.
            final Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();
            resultList = CollectionUtil.map(postEntityList, new CollectionUtil.MapIteratee<PostEntity, Post>() {
                @Override
                public Post convert(PostEntity item) throws Exception {
                    // A null departmentId is passed on as an empty string, so the detail lookup
                    // always gets a non-null department id.
                    String dId = departmentId == null ? "" : departmentId;
                    List<AuthorityDetail> detailList = findAuthorityDetailListOfPost(dId, item.getId(), authorityId, authorityClass,
                            departmentEntityMap, postEntityMap,
                            cachedParentDepRoleEntityIdMap);
                    return EntityConvertUtil.toPost(item, detailList);
                }
            });
        }

        FineLoggerFactory.getLogger().debug("Found {} posts by authority (authorityId={},queryType={},condition={})",
                resultList.size(), authorityId, authorityQueryType, postCondition);

        return resultList;
    }

    @Override
    public void addPostToDepartment(String postId, String departmentId) throws Exception {
        // Linking is delegated to addDepRole with a DepRole that carries only the department and
        // post ids.
        addDepRole(new DepRole().departmentId(departmentId).postId(postId));
    }

    @Override
    public void removePostFromDepartment(String postId, String departmentId) throws Exception {
        if (postId == null) {
            throw new IllegalArgumentException("postId should not be null");
        }

        if (departmentId == null) {
            throw new IllegalArgumentException("departmentId should not be null");
        }

        // Looks up the dep-role rows joining this post and department; the null checks above make
        // sure both restrictions compare real ids.
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO()
                .find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                        .addRestriction(RestrictionFactory.eq("postId", postId)));
        // No matching row means nothing happens; otherwise only the first row found is passed to
        // removeDepRole, and the post itself is kept.
        if (depRoleEntityList.size() != 0) {
            removeDepRole(depRoleEntityList.get(0).getId());
        }
    }

    @Override
    public void add(Post record) throws Exception {
        // Delegates with a null department, so no dep-role row is created.
        add(record, null);
    }

    public void add(Post record, String departmentId) throws Exception {
        if (record == null) {
            throw new IllegalArgumentException("Post could not be null");
        }

        String id = record.getId();
        // When the record has no usable id, a fresh UUID is generated and written back into the
        // record, so the caller sees the stored id and the dep-role row below points at it.
        if (!isValidString(id)) {
            id = UUIDUtil.generate();
            record.setId(id);
        }

        // The post is stored before the dep-role row so the row's postId refers to a post that
        // already exists.
        getSession().getPostDAO().add(EntityConvertUtil.toPostEntity(record));

        if (departmentId != null) {
            getSession().getDepRoleDAO().add(new DepRoleEntity()
                    .id(UUIDUtil.generate())
                    .departmentId(departmentId).postId(id));
        }

        FineLoggerFactory.getLogger().info("Added post {} with department %{}", record, departmentId);
    }

    @Override
    public Post getById(String id) throws Exception {
        Post post = EntityConvertUtil.toPost(getSession().getPostDAO().getById(id));
        if (post != null) {
            FineLoggerFactory.getLogger().debug("Found post by id (id={})", id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find post by id (id={})", id);
        }
        return post;
    }

    @Override
    public void update(Post record) throws Exception {
        // Only the post row is updated; its dep-role links stay as they are.
        getSession().getPostDAO().update(EntityConvertUtil.toPostEntity(record));
        FineLoggerFactory.getLogger().info("Updated post {}", record);
    }

    @Override
    public void remove(String id) throws Exception {
        // Dep-role rows are removed before the post so no row is left pointing at a deleted post.
        getSession().getDepRoleDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("postId", id)));

        getSession().getPostDAO().remove(id);
        FineLoggerFactory.getLogger().info("Removed post by id (id={})", id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        // The matching posts are read first so the same id set drives both deletions below.
        List<PostEntity> postEntityList = getSession().getPostDAO().find(toPostEntityQueryCondition(queryCondition));

        Set<String> postEntityIdSet = CollectionUtil.mapToSet(postEntityList, new CollectionUtil.SafeMapIteratee<PostEntity, String>() {
            @Override
            public String convert(PostEntity item) {
                return item.getId();
            }
        });

        getSession().getDepRoleDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("postId", postEntityIdSet)));

        // Posts are deleted by the collected ids rather than by the caller's condition, so exactly
        // the posts whose links were removed are deleted.
        getSession().getPostDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("id", postEntityIdSet)));
        FineLoggerFactory.getLogger().info("Removed post by query condition (condition={})", queryCondition);
    }

    @Override
    public List<Post> find(QueryCondition queryCondition) throws Exception {
        List<PostEntity> postEntityList = getSession().getPostDAO().find(toPostEntityQueryCondition(queryCondition));
        List<Post> resultList = CollectionUtil.map(postEntityList, new CollectionUtil.MapIteratee<PostEntity, Post>() {
            @Override
            public Post convert(PostEntity item) {
                return EntityConvertUtil.toPost(item);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} posts by query condition (condition={})",
                resultList.size(), queryCondition);
        return resultList;
    }

    @Override
    public Post findOne(QueryCondition queryCondition) throws Exception {
        // The DAO's single match is converted as is, and the branch below only logs whether a post
        // came back.
        Post post = EntityConvertUtil.toPost(getSession().getPostDAO().findOne(toPostEntityQueryCondition(queryCondition)));
        if (post != null) {
            FineLoggerFactory.getLogger().debug("Found post by condition {}", queryCondition);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find post by condition {}", queryCondition);
        }
        return post;
    }

    @Override
    public DataList<Post> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        DataList<PostEntity> postEntityDataList = getSession().getPostDAO()
                .findWithTotalCount(toPostEntityQueryCondition(queryCondition));

        // Only the current page is converted; the total count is taken from the DAO result, so it
        // can exceed the list size when the condition pages the query.
        List<Post> resultList = CollectionUtil.map(postEntityDataList.getList(), new CollectionUtil.MapIteratee<PostEntity, Post>() {
            @Override
            public Post convert(PostEntity item) {
                return EntityConvertUtil.toPost(item);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} posts by query condition (condition={}) total count %n",
                resultList.size(), queryCondition, postEntityDataList.getTotalCount());

        return new DataList<Post>().list(resultList).totalCount(postEntityDataList.getTotalCount());
    }

    /**
     * A null condition becomes a fresh empty query; otherwise restriction column names are
     * rewritten through POST_MAPPER so Post field names reach the entity's columns.
     */
    private QueryCondition toPostEntityQueryCondition(QueryCondition queryCondition) {
        return queryCondition != null ?
                queryCondition.convertRestrictionColumnNames(EntityMapper.POST_MAPPER.getMap()) :
                QueryFactory.create();
    }

    /**
     * The id restriction is added on top of the mapped caller condition, so both must hold for a
     * post to be returned.
     */
    private List<Post> findByPostEntityIdSetAndQuery(Set<String> postIdSet, QueryCondition postCondition) throws Exception {
        List<PostEntity> postEntityList = getSession().getPostDAO()
                .find(toPostEntityQueryCondition(postCondition)
                        .addRestriction(RestrictionFactory.in("id", postIdSet)));

        return CollectionUtil.map(postEntityList, new CollectionUtil.MapIteratee<PostEntity, Post>() {
            @Override
            public Post convert(PostEntity item) throws Exception {
                return EntityConvertUtil.toPost(item);
            }
        });
    }

    /**
     * Dep-role rows with a null postId are skipped, and duplicates collapse in the set; for
     * example rows (d1,p1), (d1,null), (d2,p1) give {p1}.
     */
    private static Set<String> getPostIdSetByDepRole(List<DepRoleEntity> depRoleEntityList) {
        return CollectionUtil.mapToSet(depRoleEntityList,
                new CollectionUtil.FilterSafeMapIteratee<DepRoleEntity, String>() {
                    @Override
                    public boolean accept(DepRoleEntity item) {
                        return item.getPostId() != null;
                    }

                    @Override
                    public String convert(DepRoleEntity item) {
                        return item.getPostId();
                    }
                });
    }

}
