/*
 * Decides how user queries are narrowed by creation type. Every call to getAvailableUserSource
 * reads the data-set sync switch again and returns one of two shared, stateless sources. Each
 * source adds its restriction to the caller's condition, or to a new one when null is passed in.
 */
package com.fr.decision.webservice.utils;

import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.webservice.utils.user.source.UserSource;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * 按是否开启了数据集同步给出当前可用的用户来源
 */
public class UserSourceFactory {

    /**
     * Holds no state of its own; all behaviour comes from the switch read on each call.
     */
    private static final UserSourceFactory INSTANCE = new UserSourceFactory();

    /**
     * 未开启同步：只有平台上手动维护的，同步创建的都不可见
     */
    private static final UserSource PLATFORM = new UserSource() {
        @Override
        public QueryCondition createSourceCondition(QueryCondition queryCondition) {
            // Leaves out every record whose creationType equals the sync key, so only records
            // created by hand match.
            return create(queryCondition).addRestriction(RestrictionFactory.neq("creationType", SyncOperationType.KEY));
        }
    };

    /**
     * 开启同步：手动维护的，加上同步创建且仍启用的（同步中已不在数据集里的被停用）
     */
    private static final UserSource SYNC = new UserSource() {
        @Override
        public QueryCondition createSourceCondition(QueryCondition queryCondition) {
            // A record matches if it was not created by sync, or if it was and is still enabled.
            // Synced records that were disabled stay hidden.
            return create(queryCondition).addRestriction(RestrictionFactory.or(new Restriction[]{
                    RestrictionFactory.neq("creationType", SyncOperationType.KEY),
                    RestrictionFactory.eq("enable", true)}));
        }
    };

    public static UserSourceFactory getInstance() {
        return INSTANCE;
    }

    public UserSource getAvailableUserSource() {
        return UserDataSetConfig.getInstance().isTurnOn() ? SYNC : PLATFORM;
    }

    /**
     * Returns the caller's condition as it is rather than replacing it; only null gets a new one
     * from QueryFactory.
     */
    private static QueryCondition create(QueryCondition queryCondition) {
        return queryCondition == null ? QueryFactory.create() : queryCondition;
    }
}
