/*
 * Builds the department-and-post trees a user may manage from their department-role grade
 * authorities, and searches department roles by name. getAuthDepItems turns the user's authorities
 * into DepItem entries keyed by createKey, and findAuthDepPostTopTree adds each missing ancestor
 * up to a synthetic root whose id is empty. The public methods then filter or flatten that map,
 * putting departments ahead of posts. The createKey strings are the map keys at every step, which
 * is how an ancestor already in the map is detected and not added twice.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CommonPostController extends AbstractPostController {

    /**
     * Single shared instance; the private constructor leaves KEY as the only way to reach it.
     */
    public final static CommonPostController KEY = new CommonPostController();

    private CommonPostController() {
        super();
    }

    @Override
    public Post[] getPositions(String userId, String keyword) throws Exception {
        return super.getPositions(userId, keyword);
    }

    @Override
    public Post[] getPositionsUnderParentDepartment(String userId, String parentDepartId, String keyword) throws Exception {
        return super.getPositionsUnderParentDepartment(userId, parentDepartId, keyword);
    }

    /**
     * Returns the direct children of parentDepartId within the user's authorised tree, including
     * ancestors added only to connect it: sub-departments match on their parent id, and posts
     * match on the id of the department they belong to.
     */
    public DepItem[] getDepPositionsUnderParentDepartment(String userId, String parentDepartId) throws Exception {
        Map<String, DepItem> depItems = findAuthDepPostTopTree(getAuthDepItems(userId, QueryFactory.create()));
        List<DepItem> authDepItems = new LinkedList<DepItem>();
        List<DepItem> authPostItems = new LinkedList<DepItem>();
        for (Map.Entry<String, DepItem> entry : depItems.entrySet()) {
            DepItem depItem = entry.getValue();
            if (depItem.isDepartment() && ComparatorUtils.equals(depItem.getParentId(), parentDepartId)) {
                authDepItems.add(depItem);
            }
            if (!depItem.isDepartment() && ComparatorUtils.equals(depItem.getDepartment().getId(), parentDepartId)) {
                authPostItems.add(depItem);
            }
        }
        // Departments come before posts, but order within each group follows HashMap iteration and
        // is not stable between calls.
        authDepItems.addAll(authPostItems);
        return authDepItems.toArray(new DepItem[0]);
    }

    public DepItem[] searchDepRoles(String userId, String keyword) throws Exception {
        // Matches at most ten items whose name is like the keyword, then narrows the condition to
        // the active user source.
        QueryCondition depItemCondition = QueryFactory.create().count(10L).addRestriction(RestrictionFactory.like("name", keyword));
        depItemCondition = UserSourceFactory.getInstance().getAvailableUserSource().createSourceCondition(depItemCondition);
        List<DepItem> depPosts = AuthorityContext.getInstance().getDepartmentController().findDepTree(depItemCondition);
        Map<String, DepItem> depItemMap = new HashMap<String, DepItem>();
        for(DepItem depItem : depPosts) {
            DepRole depRole;
            // A department's role is looked up by its id with an empty post id, and a post's role
            // by its parent department id and post id, so each item maps to exactly one DepRole.
            if (depItem.isDepartment()) {
                depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(depItem.getId(), "");
            } else {
                depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(depItem.getParentId(), depItem.getPost().getId());
            }
            // Only items on whose role the user holds authorize authority are kept; the rest are
            // dropped before ancestors are added.
            boolean haveAuthority = AuthorityContext.getInstance().<GradeAuthorityController>getAuthorityController(GradeAuthorityController.class)
                    .doesUserHaveAuthority(userId, depRole.getId(), AuthorizeAuthorityType.TYPE);
            if (haveAuthority) {
                depItemMap.put(createKey(depItem), depItem);
            }
        }

        // With no authorised match, a root placeholder (id and parent id empty, key "") is
        // returned so the tree still has a node.
        if (depItemMap.isEmpty()) {
            DepItem depItem = new DepItem();
            depItem.setDepartment(new Department().id("").name("root").parentId(""));
            depItemMap.put(createKey(depItem), depItem);
        }

        return getDepItemArray(findAuthDepPostTopTree(depItemMap));
    }

    /**
     * Full authorised tree for the user: every granted department or post plus the ancestors
     * needed to link it to the root.
     */
    public DepItem[] getDepartmentPostTree(String userId) throws Exception {
        return getDepItemArray(findAuthDepPostTopTree(getAuthDepItems(userId, QueryFactory.create())));
    }


    /**
     * Flattens the map with all departments first and then all posts, the same split used when
     * filtering by parent.
     */
    private DepItem[] getDepItemArray(Map<String, DepItem> depItems) {
        List<DepItem> authDepItems = new LinkedList<DepItem>();
        List<DepItem> authPostItems = new LinkedList<DepItem>();
        for (Map.Entry<String, DepItem> entry : depItems.entrySet()) {
            DepItem depItem = entry.getValue();
            if (depItem.isDepartment()) {
                authDepItems.add(depItem);
            } else {
                authPostItems.add(depItem);
            }
        }
        authDepItems.addAll(authPostItems);
        return authDepItems.toArray(new DepItem[0]);
    }

    /**
     * Works on a copy, so entries from the input map are never overwritten. For each item it
     * climbs parent by parent, wrapping each parent in a new DepItem. A parent not yet present is
     * added with a single REJECT authorize detail, marking it as a connecting node rather than one
     * the user was granted.
     */
    private Map<String, DepItem> findAuthDepPostTopTree(Map<String, DepItem> depItems) throws Exception {
        Map<String, DepItem> depItemTree = new HashMap<String, DepItem>(depItems);
        for (Map.Entry<String, DepItem> entry : depItems.entrySet()) {
            DepItem depItem = entry.getValue();
            // The climb ends at the root placeholder, whose id and parent id are both empty, or if
            // a step yields no item.
            while (depItem != null && (!StringUtils.isEmpty(depItem.getParentId()) || !StringUtils.isEmpty(depItem.getId()))) {
                // A department's parent is looked up through the department controller, while a
                // post's parent is simply the department it belongs to.
                Department parent = depItem.isDepartment() ? AuthorityContext.getInstance().getDepartmentController().findParent(depItem.getId()) : depItem.getDepartment();
                // An empty parent id means the top was reached, so the synthetic root replaces the
                // looked-up parent.
                if (StringUtils.isEmpty(depItem.getParentId())) {
                    parent = new Department().id("").name("root").parentId("");
                }
                DepItem item = new DepItem();
                item.setDepartment(parent);
                if (parent != null && !depItemTree.containsKey(createKey(item))) {
                    List<AuthorityDetail> details = new ArrayList<AuthorityDetail>();
                    details.add(new AuthorityDetail().authorityType(AuthorizeAuthorityType.TYPE).authorityValue(AuthorityValue.REJECT));
                    parent.setAuthorityDetailList(details);
                    // Records the new parent's id on the child item, which for a post overwrites
                    // the post id set by getAuthDepItems.
                    depItem.setPostDepartmentId(parent.getId());
                    depItemTree.put(createKey(item), item);
                }
                // The climb continues from the wrapper even when the parent was already present,
                // so shared ancestors are visited again but not re-added.
                depItem = item;
            }
        }
        return depItemTree;
    }

    /**
     * Collects the user's grants from the personnel role type and keeps only department roles
     * other than the root department role.
     */
    private Map<String, DepItem> getAuthDepItems(String userId, QueryCondition condition) throws Exception {
        final GradeAuthority[] gradeAuthorities = (GradeAuthority[]) RoleTypePrivilegeProcessFactory.getExternalType("personnel").findByUser(userId, AuthorityQueryType.HAS_ANY, condition);
        final Map<String, DepItem> depItems = new HashMap<String, DepItem>();
        for (GradeAuthority gradeAuthority : gradeAuthorities) {
            if (gradeAuthority.getRoleType() == RoleType.DEP && !ComparatorUtils.equals("decision-dep-role-root", gradeAuthority.getDepRole().getId())) {
                DepItem depItem = new DepItem();
                // Lookups go through the active user source's condition, so a department outside
                // that source is treated as missing.
                QueryCondition departmentCondition = UserSourceFactory.getInstance().getAvailableUserSource().createSourceCondition(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", gradeAuthority.getDepRole().getDepartmentId())));
                Department department = AuthorityContext.getInstance().getDepartmentController().findOne(departmentCondition);
                // A missing department or post is logged at info level and the grant is skipped
                // rather than failing the whole call.
                if (department == null) {
                    FineLoggerFactory.getLogger().info("cannot find department by depId {}", gradeAuthority.getDepRole().getDepartmentId());
                    continue;
                } else {
                    depItem.setDepartment(department);
                    depItem.setPostDepartmentId(department.getId());
                }
                String depItemKey = department.getId();
                // A role with a post id becomes a post item keyed as "department-post"; without
                // one it stays a department item keyed by the department id.
                if (!StringUtils.isEmpty(gradeAuthority.getDepRole().getPostId())) {
                    departmentCondition = UserSourceFactory.getInstance().getAvailableUserSource().createSourceCondition(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", gradeAuthority.getDepRole().getPostId())));
                    Post post = AuthorityContext.getInstance().getPostController().findOne(departmentCondition);
                    if (post == null) {
                        FineLoggerFactory.getLogger().info("cannot find post by postId {}", gradeAuthority.getDepRole().getPostId());
                        continue;
                    }
                    depItem.setPost(post);
                    depItem.setPostDepartmentId(post.getId());
                    depItemKey = createKey(depItem);
                }

                // Two grants that resolve to the same key collapse into one entry, the later one
                // winning.
                depItems.put(depItemKey, depItem);
            }
        }

        return depItems;
    }

    /**
     * Key shared by every map here: a department's id, or null if it has no department set.
     */
    private String createKey(DepItem depItem) {
        Department department = depItem.getDepartment();
        if (depItem.isDepartment()) {
            return department == null ? null : department.getId();
        }
        // A post is keyed by its parent id and post id joined by a dash, for example "d1" and "p1"
        // give "d1-p1", so the same post under two departments stays distinct.
        return depItem.getParentId() + "-" + depItem.getPost().getId();
    }
}
