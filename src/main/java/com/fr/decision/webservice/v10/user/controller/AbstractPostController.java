/*
 * Answers post queries for a user by building a fresh QueryCondition, optionally narrowing it by a
 * fuzzy match on the post name, and then wrapping it with the condition of the currently available
 * user source. The finished condition goes to the post controller from AuthorityContext. The first
 * method searches every visible post. The second applies the same condition but looks only at the
 * posts directly under one department.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Post;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.controller.PostController;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

public abstract class AbstractPostController implements PostController {
    @Override
    public Post[] getPositions(String userId, String keyword) throws Exception {
        QueryCondition queryCondition = QueryFactory.create();
        // A null or empty keyword adds no restriction, so every post in the visible user sources
        // is returned.
        if (StringUtils.isNotEmpty(keyword)) {
            //岗位名称中可模糊搜索
            queryCondition.addRestriction(RestrictionFactory.like("name", keyword));
        }
        // 增加用户源限制，仅返回可见用户源中的岗位
        queryCondition = UserSourceFactory.getInstance().getAvailableUserSource().createSourceCondition(queryCondition);
        List<Post> posts = AuthorityContext.getInstance().getPostController().find(queryCondition);
        return posts.toArray(new Post[posts.size()]);
    }

    /**
     * 获取指定部门下直属岗位
     */
    @Override
    public Post[] getPositionsUnderParentDepartment(String userId, String parentDepartId, String keyword) throws Exception {
        QueryCondition queryCondition = QueryFactory.create();
        if (StringUtils.isNotEmpty(keyword)) {
            queryCondition.addRestriction(RestrictionFactory.like("name", keyword));
        }
        // 增加用户源限制，仅返回可见用户源中的岗位
        queryCondition = UserSourceFactory.getInstance().getAvailableUserSource().createSourceCondition(queryCondition);
        // The department id goes to findByDepartment separately, while the same keyword and source
        // rules apply as in getPositions.
        List<Post> posts = AuthorityContext.getInstance().getPostController().findByDepartment(parentDepartId, queryCondition);
        return posts.toArray(new Post[posts.size()]);
    }
}
