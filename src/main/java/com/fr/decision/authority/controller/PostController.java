/*
 * Declares post operations on top of the generic BaseController: adding a post with an optional
 * department, linking and unlinking a post and a department, and finding posts by department, by
 * user or by an authority object. Adding and linking are marked DML and the lookups QUERY, and
 * every lookup here returns a plain List rather than a DataList.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.data.Post;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

public interface PostController extends BaseController<Post> {
    /**
     * Passing a departmentId stores the post and also links it to that department;
     * PostControllerImpl creates no link for a null departmentId.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    public void add(Post post, String departmentId) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    public void addPostToDepartment(String postId, String departmentId) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    public void removePostFromDepartment(String postId, String departmentId) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public List<Post> findByDepartment(String departmentId, QueryCondition postCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public List<Post> findByUser(String userId, QueryCondition postCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public List<Post> findByAuthority(String authorityId, AuthorityQueryType authorityQueryType,
                                      String departmentId, QueryCondition postCondition) throws Exception;

    /**
     * The overload with authorityClass lets the caller name the authority type;
     * PostControllerImpl's other overload calls this one with null for it.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public List<Post> findByAuthority(String authorityId, Class authorityClass, AuthorityQueryType authorityQueryType,
                                      String departmentId, QueryCondition postCondition) throws Exception;
}
