/*
 * Manages posts and their links to departments, and turns department/post data into flat
 * DepartmentPostBean lists for a tree or a list view. Write operations go through the post
 * controller on AuthorityContext, and each one submits an operation-log metric that carries the
 * post name. Read operations ask a controller that ControllerFactory chooses for the current user,
 * then convert the returned Post or DepItem arrays into beans. The literal id "decision-dep-root"
 * stands for the tree root: it becomes a null parent id in queries but stays as the parent id on
 * the returned beans. Post nodes in the tree get an id built by WebServiceUtils.createUniquePostId
 * from the parent id and the post id.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.user.DepPostUpdateBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.user.controller.SuperPostController;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

public class PositionService {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never reads a reference to a half-built instance.
     */
    private static volatile PositionService instance;

    /**
     * The first check skips the lock once the instance exists. The second check, made inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static PositionService getInstance() {
        if (instance == null) {
            synchronized (PositionService.class) {
                if (instance == null) {
                    instance = new PositionService();
                }
            }
        }

        return instance;
    }

    /**
     * Stores the post with an empty description and wraps the new id in a bean whose display text
     * is postName and whose parent id is empty.
     */
    public DepartmentPostBean addPosition(String postName) throws Exception {
        return new DepartmentPostBean(addPosition(postName, StringUtils.EMPTY), false, false, StringUtils.EMPTY, StringUtils.EMPTY, postName);
    }

    /**
     * The new Post is marked as manually created and manually last edited, and it is enabled. The
     * exact-name query runs before the add, so a duplicate name throws DuplicatedNameException and
     * nothing is stored.
     */
    public String addPosition(String postName, String description) throws Exception {
        Post record = new Post().name(postName).creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY).enable(true).description(description);
        List<Post> sameNamePosts = AuthorityContext.getInstance().getPostController().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("name", postName)));
        if (!sameNamePosts.isEmpty()) {
            throw new DuplicatedNameException();
        }

        AuthorityContext.getInstance().getPostController().add(record);
        // 添加岗位
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager",
                "Dec-Post", postName, "Dec-Log_Add"));
        // The id is read from the record after the controller's add call, not from postName.
        return record.getId();
    }

    /**
     * The duplicate-name query runs only when the name actually changes, so saving a post under
     * its own current name does not collide with itself.
     */
    public void updatePosition(String postId, String postName, String description) throws Exception {
        PostController postController = AuthorityContext.getInstance().getPostController();
        Post record = postController.getById(postId);
        if (!ComparatorUtils.equals(postName, record.getName())) {
            List<Post> sameNamePosts = postController.find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("name", postName)));
            if (!sameNamePosts.isEmpty()) {
                throw new DuplicatedNameException();
            }
        }
        // The description is always overwritten, even when only the name changed.
        record.name(postName).description(description);
        postController.update(record);
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager",
                "Dec-Post", postName, "Dec-Log_Update"));
    }

    /**
     * All additions run before all removals. The count is one per id processed, so an id that
     * appears in both arrays is added, then removed, and counted twice. A null array is skipped
     * and contributes zero.
     */
    public int updateDepPositions(String departmentId, DepPostUpdateBean depPostUpdateBean) throws Exception {
        int updateCount = 0;
        String[] addPostIds = depPostUpdateBean.getAddPostIds();
        if (addPostIds != null) {
            for (String postId : addPostIds) {
                AuthorityContext.getInstance().getPostController().addPostToDepartment(postId, departmentId);
                updateCount++;
                // The logged name is the department's full path and the post name joined by "-".
                // For example, a path "A" and a post "Manager" give "A-Manager".
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager",
                        "Dec-Department_Post",
                        getDepartmentPostName(departmentId, getPostNameById(postId)),
                        "Dec-Log_Add"));
            }
        }
        // Removals are logged with the same "path-post" name but with the delete action.
        String[] removePostIds = depPostUpdateBean.getRemovePostIds();
        if (removePostIds != null) {
            for (String postId : removePostIds) {
                AuthorityContext.getInstance().getPostController().removePostFromDepartment(postId, departmentId);
                updateCount++;
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager",
                        "Dec-Department_Post",
                        getDepartmentPostName(departmentId, getPostNameById(postId)),
                        "Dec-Log_Delete"));
            }
        }
        return updateCount;
    }

    /**
     * The log entry is submitted first, while the post still exists, so getPostNameById can still
     * read its name. After the remove it would return an empty string.
     */
    public void deletePosition(String postId) throws Exception {
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager",
                "Dec-Post", getPostNameById(postId), "Dec-Log_Delete"));
        // Every department linked to the post is detached from it before the post itself is
        // removed.
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController()
                .findByPost(postId, QueryFactory.create());
        for (Department department : departments) {
            AuthorityContext.getInstance().getPostController().removePostFromDepartment(postId, department.getId());
        }
        AuthorityContext.getInstance().getPostController().remove(postId);
    }

    /**
     * An unknown id yields an empty string rather than an exception, so the logging callers always
     * get a string.
     */
    public String getPostNameById(String postId) throws Exception {
        Post post = AuthorityContext.getInstance().getPostController().getById(postId);
        if (post == null) {
            return StringUtils.EMPTY;
        }
        return post.getName();
    }

    public List<DepartmentPostBean> getPositions(String currentUserId, String keyword) throws Exception {
        // The keyword is passed to the per-user controller unchanged. The resulting beans have an
        // empty parent id and a false isParent flag.
        Post[] posts = ControllerFactory.getInstance().getPostController(currentUserId).getPositions(currentUserId, keyword);
        List<DepartmentPostBean> postBeans = new ArrayList<DepartmentPostBean>();
        for (Post post : posts) {
            postBeans.add(new DepartmentPostBean(post.getId(), false, false, StringUtils.EMPTY, StringUtils.EMPTY, post.getName()));
        }
        return postBeans;
    }

    public List<DepartmentPostBean> getPositionsUnderParentDepartment(String currentUserId, String departmentId, String keyword) throws Exception {
        String parentId = departmentId;
        // The controller receives null for the root, but the beans below keep the original
        // departmentId, so callers still see "decision-dep-root" as the parent.
        if (ComparatorUtils.equals(departmentId, "decision-dep-root")) {
            parentId = null;
        }

        Post[] posts = ControllerFactory.getInstance().getPostController(currentUserId).getPositionsUnderParentDepartment(currentUserId, parentId, keyword);
        List<DepartmentPostBean> postBeans = new ArrayList<DepartmentPostBean>();
        for (Post post : posts) {
            postBeans.add(new DepartmentPostBean(post.getId(), false, false, departmentId, StringUtils.EMPTY, post.getName()));
        }
        return postBeans;
    }

    /**
     * Builds one level of the tree under pId. At the root, and only when containNoDep is set, a
     * synthetic "decision-no-dep-roles" node is placed first.
     */
    public List<DepartmentPostBean> getDepPositionsUnderParentDepartment(String currentUserId, String pId, boolean containNoDep) throws Exception {
        List<DepartmentPostBean> departmentPostBeans = new ArrayList<DepartmentPostBean>();
        String parentId = pId;
        if (ComparatorUtils.equals(pId, "decision-dep-root")) {
            parentId = null;
            if (containNoDep) {
                departmentPostBeans.add(new DepartmentPostBean("decision-no-dep-roles", false, false, pId, StringUtils.EMPTY, "decision-no-dep-roles"));
            }
        }

        DepItem[] depItems = ControllerFactory.getInstance().getPostController(currentUserId).getDepPositionsUnderParentDepartment(currentUserId, parentId);
        for (DepItem depItem : depItems) {
            // A department starts as a parent node. It becomes a leaf only when it has no child
            // departments and also no posts, both filtered by the available user source's
            // condition. The post query runs only if the department query came back empty.
            boolean isParent = true;
            if (depItem.isDepartment()) {
                //计算是不是有子部门，有子岗位
                List<Department> childDeps = AuthorityContext.getInstance().getDepartmentController().
                        findChildren(depItem.getId(), UserSourceFactory.getInstance().getAvailableUserSource().createSourceCondition(null));
                if (childDeps.isEmpty()) {
                    List<Post> childPosts = AuthorityContext.getInstance().getPostController().
                            findByDepartment(depItem.getId(), UserSourceFactory.getInstance().getAvailableUserSource().createSourceCondition(null));
                    if (childPosts.isEmpty()) {
                        isParent = false;
                    }
                }
                DepartmentPostBean departmentBean = new DepartmentPostBean(depItem.getId(), isParent, false, pId, StringUtils.EMPTY, depItem.getDepartment().getName());
                List<AuthorityDetail> authorityDetailList = depItem.getDepartment().getAuthorityDetailList();
                // Copies the department's authority details onto the bean so the client receives
                // its privilege flags with the node.
                ControllerFactory.setDepartmentPrivilegeDetails(departmentBean, authorityDetailList);
                departmentPostBeans.add(departmentBean);
            } else {
                // Post entries are always leaves, and their id combines pId with the post id.
                departmentPostBeans.add(new DepartmentPostBean(WebServiceUtils.createUniquePostId(pId, depItem.getId()), false, false, pId, StringUtils.EMPTY, depItem.getPost().getName()));
            }
        }

        return departmentPostBeans;
    }

    public DepartmentPostBean getDepRoleRoot(String currentUserId) throws Exception {
        Department department = ControllerFactory.getInstance().getDepartmentController(currentUserId).getDepRoleRoot(currentUserId);
        // The root bean is always marked as a parent and has a null parent id.
        DepartmentPostBean departmentBean = new DepartmentPostBean(department.getId(), true, false, null, StringUtils.EMPTY, department.getName());
        List<AuthorityDetail> authorityDetailList = department.getAuthorityDetailList();
        ControllerFactory.setDepartmentPrivilegeDetails(departmentBean, authorityDetailList);
        return departmentBean;
    }

    public List<DepartmentPostBean> searchDepPositions(String currentUserId, String keyword) throws Exception {
        // A null or empty keyword returns an empty list without querying the controller.
        if (StringUtils.isEmpty(keyword)) {
            return new ArrayList<DepartmentPostBean>();
        }
        DepItem[] depPosts = ControllerFactory.getInstance().getPostController(currentUserId).searchDepRoles(currentUserId, keyword);
        return depItem2DepartmentPostTreeNodeBean(depPosts);
    }

    public List<DepartmentPostBean> getDepartmentPostTree(String currentUserId) throws Exception {
        DepItem[] depPosts = ControllerFactory.getInstance().getPostController(currentUserId).getDepartmentPostTree(currentUserId);
        return depItem2DepartmentPostTreeNodeBean(depPosts);
    }

    public List<DepartmentPostBean> getDepartmentPostNameList() throws Exception {
        // SuperPostController.KEY is called with a null user instead of a per-user controller, and
        // the beans are built without ids.
        return depItem2DepartmentPostListNodeBean(SuperPostController.KEY.getDepartmentPostTree(null), false);
    }

    // 检查部门角色列表中是否含有departmentId的子部门或角色
    private boolean hasChildInDepPostList(DepItem[] depPostItems, String departmentId) {
        // A linear scan, so calling it once per department makes the tree conversion quadratic in
        // the number of items. Only children present in this same array count.
        for (DepItem depPostItem : depPostItems) {
            if (ComparatorUtils.equals(depPostItem.getParentId(), departmentId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A department with both an empty id and an empty parent id is the root. It is emitted as
     * "decision-dep-root" with both flags true. Other departments that have an empty parent are
     * attached to that root id.
     */
    private List<DepartmentPostBean> depItem2DepartmentPostTreeNodeBean(DepItem[] depPosts) throws Exception {
        List<DepartmentPostBean> departmentBeanList = new ArrayList<DepartmentPostBean>();
        for (DepItem depPost : depPosts) {
            DepartmentPostBean departmentPostBean;
            String id = depPost.getId();
            String pId = depPost.getParentId();

            if (depPost.isDepartment()) {
                String parentId = pId;
                if (StringUtils.isEmpty(parentId) && StringUtils.isEmpty(id)) {
                    departmentBeanList.add(new DepartmentPostBean("decision-dep-root", true, true, null, StringUtils.EMPTY, depPost.getDepartment().getName()));
                    continue;
                } else {
                    if (StringUtils.isEmpty(parentId) && StringUtils.isNotEmpty(id)) {
                        parentId = "decision-dep-root";
                    }
                    // isParent depends only on this result array, so a department whose children
                    // were filtered out of the search shows as a leaf.
                    boolean isParent = hasChildInDepPostList(depPosts, id);
                    departmentPostBean = new DepartmentPostBean(id, isParent, isParent, parentId, StringUtils.EMPTY, depPost.getDepartment().getName());
                }
            } else {
                departmentPostBean = new DepartmentPostBean(WebServiceUtils.createUniquePostId(pId, id), false, false, pId, StringUtils.EMPTY, depPost.getPost().getName());
            }
            // Skips any bean that equals one already in the list. The contains check is linear,
            // which adds to the quadratic cost.
            if (!departmentBeanList.contains(departmentPostBean)) {
                departmentBeanList.add(departmentPostBean);
            }
        }
        return departmentBeanList;
    }

    /**
     * When needId is false, the beans carry only display texts: the parent name and, for posts,
     * the post name. Unlike the tree conversion, no duplicate check is made here.
     */
    private List<DepartmentPostBean> depItem2DepartmentPostListNodeBean(DepItem[] depPosts, boolean needId) throws Exception {
        List<DepartmentPostBean> departmentPostListNodeBeans = new ArrayList<DepartmentPostBean>();
        for (DepItem depPost : depPosts) {
            DepartmentPostBean departmentPostBean;
            String id = depPost.getId();
            String pId = depPost.getParentId();

            if (depPost.isDepartment()) {
                String parentId = pId;
                if (StringUtils.isEmpty(parentId) && StringUtils.isEmpty(id)) {
                    departmentPostListNodeBeans.add(new DepartmentPostBean("decision-dep-root", true, true, null, StringUtils.EMPTY, depPost.getDepartment().getName()));
                    continue;
                } else {
                    if (StringUtils.isEmpty(parentId) && StringUtils.isNotEmpty(id)) {
                        parentId = "decision-dep-root";
                    }
                    if (needId) {
                        departmentPostBean = new DepartmentPostBean(id, true, true, parentId, depPost.getDepartment().getName(), StringUtils.EMPTY);
                    } else {
                        departmentPostBean = new DepartmentPostBean();
                        departmentPostBean.setIsParent(true);
                        departmentPostBean.setpText(depPost.getDepartment().getName());
                    }
                }
            } else {
                // Looks up the parent department once for each post. If no department has that id,
                // the name becomes an empty string.
                Department parentDep = AuthorityContext.getInstance().getDepartmentController().getById(depPost.getParentId());
                String departmentName = StringUtils.EMPTY;
                if (parentDep != null) {
                    departmentName = parentDep.getName();
                }
                if (needId) {
                    departmentPostBean = new DepartmentPostBean(id, false, false, pId, departmentName, depPost.getPost().getName());
                } else {
                    departmentPostBean = new DepartmentPostBean();
                    departmentPostBean.setpText(departmentName);
                    departmentPostBean.setText(depPost.getPost().getName());
                }
            }
            departmentPostListNodeBeans.add(departmentPostBean);
        }
        return departmentPostListNodeBeans;
    }

    /**
     * The path comes from DepartmentService, and "-" is placed between the path and the post name.
     */
    private String getDepartmentPostName(String departmentId, String postName) throws Exception {
        String departmentFullName = DepartmentService.getInstance().getDepartmentFullPath(departmentId);
        return departmentFullName + "-" + postName;
    }
}
