/*
 * Serves department and post lookups for the super administrator through one shared instance. Each
 * method builds a query condition through the available user source from UserSourceFactory. It
 * hands that condition to the department or post controller held by AuthorityContext, then copies
 * the resulting list into an array. The tree methods return DepItem entries, each wrapping either
 * a department or a post.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级管理员--权限--岗位controller
 */

public class SuperPostController extends AbstractPostController {


    /**
     * The constructor is private, so callers reach these lookups through this instance.
     */
    public static final SuperPostController KEY = new SuperPostController();

    /**
     * 用于控制访问权限
     */
    private SuperPostController() {

    }

    /**
     * 获取所有岗位
     *
     * @param userId  用户id
     * @param keyword 搜索关键字
     * @return 所有岗位
     */
    @Override
    public Post[] getPositions(String userId, String keyword) throws Exception {
        // Passes every argument to the inherited implementation unchanged.
        return super.getPositions(userId, keyword);
    }

    /**
     * 获取部门下的直接岗位
     *
     * @param userId         用户id
     * @param parentDepartId 父部门id
     * @param keyword        搜索关键字
     * @return 部门下的直接岗位
     */
    @Override
    public Post[] getPositionsUnderParentDepartment(String userId, String parentDepartId, String keyword) throws Exception {
        // Forwards to the inherited lookup with the same arguments.
        return super.getPositionsUnderParentDepartment(userId, parentDepartId, keyword);
    }

    /**
     * 获取部门中岗位的树形数据
     *
     * @param userId 用户id
     * @param pId    父部门id
     * @return 部门下的所有岗位数据 (树形数据)
     * @throws Exception 异常
     */
    public DepItem[] getDepPositionsUnderParentDepartment(String userId, String pId) throws Exception {
        List<DepItem> depItemList = new ArrayList<>();
        // Built with no base condition of its own, so this method adds no keyword filter or count
        // limit to the child-department lookup.
        QueryCondition queryCondition = UserSourceFactory.getInstance().getAvailableUserSource().createSourceCondition(null);
        // 拿到对应部门
        List<Department> departmentList = AuthorityContext.getInstance().getDepartmentController().findChildren(pId, queryCondition);
        for (Department department : departmentList) {
            DepItem depItem = new DepItem();
            depItem.setDepartment(department);
            // For a department entry the shared id field holds the department's own id; the post
            // loop below stores the post id in the same field.
            depItem.setPostDepartmentId(department.getId());
            depItemList.add(depItem);
        }
        // A second condition is created for the post lookup instead of reusing the first object.
        QueryCondition sourceCondition = UserSourceFactory.getInstance()
                .getAvailableUserSource().createSourceCondition(null);


        // 拿到对应岗位
        List<Post> posts = AuthorityContext.getInstance().getPostController().findByDepartment(pId, sourceCondition);
        for (Post post : posts) {
            DepItem depItem = new DepItem();
            depItem.setPost(post);
            depItem.setPostDepartmentId(post.getId());
            depItemList.add(depItem);
        }

        // Departments come first, then posts, each in the order the controllers returned them;
        // with no child departments and no posts the result is an empty array.
        return depItemList.toArray(new DepItem[depItemList.size()]);
    }

    /**
     * 搜索部门或岗位的树形数据
     *
     * @param userId      用户id
     * @param searchValue 名称关键字
     */
    public DepItem[] searchDepRoles(String userId, String searchValue) throws Exception {
        // 这里只是获取到搜索结果的前10个
        QueryCondition queryCondition = QueryFactory.create()
                .count(10L)
                .addRestriction(RestrictionFactory.like("name", searchValue));
        // The keyword condition, which asks for at most ten rows whose name is like the search
        // value, is handed to the user source, and the condition it returns is what reaches
        // findDepTree.
        queryCondition = UserSourceFactory.getInstance().getAvailableUserSource().createSourceCondition(queryCondition);
        List<DepItem> depPosts = AuthorityContext.getInstance().getDepartmentController().findDepTree(queryCondition);
        return depPosts.toArray(new DepItem[depPosts.size()]);
    }

    /**
     * 获取部门或者岗位的树形数据
     *
     * @param userId 用户id
     * @return 部门或者岗位的树形数据
     */
    public DepItem[] getDepartmentPostTree(String userId) throws Exception {
        // Starts from an empty QueryFactory condition, so unlike the search method no name filter
        // or ten-row cap is set here.
        QueryCondition queryCondition = UserSourceFactory.getInstance().getAvailableUserSource().createSourceCondition(QueryFactory.create());
        List<DepItem> depPosts = AuthorityContext.getInstance().getDepartmentController().findDepTree(queryCondition);
        return depPosts.toArray(new DepItem[depPosts.size()]);
    }


}
