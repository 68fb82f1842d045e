package com.fr.decision.webservice.utils.user.source;

import com.fr.stable.query.condition.QueryCondition;

/**
 * 用户来源：平台上可见的用户、部门、岗位和角色来自哪里（手动维护的，或者还有从数据集同步的）
 */
public interface UserSource {

    /**
     * 在查询条件上加上该来源的限制
     *
     * @param queryCondition 查询条件，为null时新建一个
     * @return 加上限制后的查询条件
     */
    QueryCondition createSourceCondition(QueryCondition queryCondition);
}
