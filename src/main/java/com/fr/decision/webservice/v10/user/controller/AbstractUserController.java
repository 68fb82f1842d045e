package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.decision.webservice.utils.user.source.UserSource;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * 用户相关的controller抽象类
 */
public abstract class AbstractUserController implements UserController {

    /**
     * page is 1-based, so page 3 with count 20 skips 40 rows and takes 20. A non-null
     * extraCondition is changed in place and returned.
     */
    public QueryCondition getPageUserQueryCondition(int page, int count, String keyword, QueryCondition extraCondition) {
        if (extraCondition != null) {
            //在传入的额外查询条件上追加分页和关键字条件
            extraCondition.skip((page - 1) * count).count(count);
            if (StringUtils.isNotEmpty(keyword)) {
                // A keyword matches either userName or realName.
                extraCondition.addRestriction(RestrictionFactory.or(new Restriction[]{RestrictionFactory.like("userName", keyword),
                        RestrictionFactory.like("realName", keyword)}));
            }
            // 增加userSource权限
            extraCondition = generateUserSourceCondition(extraCondition);
        } else {
            extraCondition = generateGeneralPageCondition(page, count, keyword);
        }
        return extraCondition;
    }

    public QueryCondition generateGeneralPageCondition(int page, int count, String keyword) {
        return generateGeneralCondition((page - 1) * count, count, keyword);
    }

    public QueryCondition generateGeneralCondition(int skip, int count, String keyword) {
        QueryCondition userCondition = generateUserSourceCondition();
        // A negative skip or a non-positive count applies no paging, so all matching users come
        // back. For example, page 0 with count 20 gives skip -20. This case is logged only at
        // debug level.
        if (skip >= 0 && count > 0) {
            userCondition.skip(skip).count(count);
        } else {
            FineLoggerFactory.getLogger().debug("skip or count condition less than 0 error.");
        }
        if (StringUtils.isNotEmpty(keyword)) {
            userCondition.addRestriction(RestrictionFactory.or(new Restriction[]{RestrictionFactory.like("userName", keyword),
                    RestrictionFactory.like("realName", keyword)}));
        }
        return userCondition;
    }

    public QueryCondition generateUserSourceCondition(QueryCondition queryCondition) {
        UserSource userSource = UserSourceFactory.getInstance().getAvailableUserSource();
        return userSource.createSourceCondition(queryCondition);
    }

    public QueryCondition generateUserSourceCondition() {
        return generateUserSourceCondition(null);
    }
}
