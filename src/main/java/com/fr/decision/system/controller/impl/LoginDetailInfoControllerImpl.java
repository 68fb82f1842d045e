/*
 * Reads and writes login detail records through the DAO obtained from the SystemSessionController,
 * converting LoginDetailInfo beans to entities on writes and entities back to beans on reads. No
 * id is generated on insert; the bean's own id travels with its entity. findLatestByUserId
 * composes a sorted, paged QueryCondition and routes it through find, so its result gets the same
 * per-entity conversion before the first element is picked.
 */
package com.fr.decision.system.controller.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.system.bean.LoginDetailInfo;
import com.fr.decision.system.controller.LoginDetailInfoController;
import com.fr.decision.system.entity.LoginDetailInfoEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

public class LoginDetailInfoControllerImpl implements LoginDetailInfoController {

    private SystemSessionController sessionController = null;

    public LoginDetailInfoControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    @Override
    public void add(LoginDetailInfo record) throws Exception {
        sessionController.getLoginDetailInfoDAO().add(record.createEntity());
    }

    @Override
    public LoginDetailInfo getById(String id) throws Exception {
        LoginDetailInfoEntity entity = sessionController.getLoginDetailInfoDAO().getById(id);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public void update(LoginDetailInfo record) throws Exception {
        sessionController.getLoginDetailInfoDAO().update(record.createEntity());
    }

    @Override
    public void remove(String id) throws Exception {
        sessionController.getLoginDetailInfoDAO().remove(id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        sessionController.getLoginDetailInfoDAO().remove(queryCondition);
    }

    @Override
    public List<LoginDetailInfo> find(QueryCondition queryCondition) throws Exception {
        List<LoginDetailInfoEntity> entities = sessionController.getLoginDetailInfoDAO().find(queryCondition);
        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<LoginDetailInfoEntity, LoginDetailInfo>() {
            @Override
            public LoginDetailInfo convert(LoginDetailInfoEntity item) throws Exception {
                return item.createBean();
            }
        });
    }

    @Override
    public LoginDetailInfo findOne(QueryCondition queryCondition) throws Exception {
        // The explicit null check keeps createBean from being called on a missing entity.
        LoginDetailInfoEntity loginDetailInfoEntity =
                sessionController.getLoginDetailInfoDAO().findOne(queryCondition);
        if (loginDetailInfoEntity == null) {
            return null;
        }
        return loginDetailInfoEntity.createBean();
    }

    @Override
    public DataList<LoginDetailInfo> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        return null;
    }

    @Override
    public LoginDetailInfo findLatestByUserId(String userId) throws Exception {
        // The userId restriction, the sort on the time field and the paging all travel inside the
        // condition passed to find, and count(1L) caps the result at one row.
        List<LoginDetailInfo> loginDetailInfoList = find(
                QueryFactory.create()
                        .skip(1L)
                        .count(1L)
                        .addSort("time", true)
                        .addRestriction(RestrictionFactory.eq("userId", userId)));
        // Guards against both a null list and an empty list from find, so a user with no matching
        // record yields null instead of get(0) throwing IndexOutOfBoundsException.
        if (loginDetailInfoList == null || loginDetailInfoList.isEmpty()) {
            return null;
        }
        return loginDetailInfoList.get(0);
    }
}
