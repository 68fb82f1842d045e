/*
 * Persists login lock records through the DAO supplied by the SystemSessionController, turning
 * LoginLockBean objects into entities with createEntity and entities back into beans with
 * createBean. Besides single-record and list reads, it implements paged reads: findWithTotalCount
 * converts the DAO's page of entities and carries over the DAO's total count. No id is generated
 * on add, so the bean's id is used as given.
 */
package com.fr.decision.system.controller.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.system.bean.LoginLockBean;
import com.fr.decision.system.controller.LoginLockController;
import com.fr.decision.system.entity.LoginLockEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public class LoginLockControllerImpl implements LoginLockController {

    private SystemSessionController sessionController = null;

    public LoginLockControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    @Override
    public void add(LoginLockBean record) throws Exception {
        sessionController.getLoginLockDAO().add(record.createEntity());
    }

    @Override
    public LoginLockBean getById(String id) throws Exception {
        LoginLockEntity entity = sessionController.getLoginLockDAO().getById(id);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public void update(LoginLockBean record) throws Exception {
        sessionController.getLoginLockDAO().update(record.createEntity());
    }

    @Override
    public void remove(String id) throws Exception {
        sessionController.getLoginLockDAO().remove(id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        sessionController.getLoginLockDAO().remove(queryCondition);
    }

    @Override
    public List<LoginLockBean> find(QueryCondition queryCondition) throws Exception {
        List<LoginLockEntity> entities = sessionController.getLoginLockDAO().find(queryCondition);
        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<LoginLockEntity, LoginLockBean>() {
            @Override
            public LoginLockBean convert(LoginLockEntity item) throws Exception {
                return item.createBean();
            }
        });
    }

    /**
     * Returns null when the DAO finds no entity for the condition.
     */
    @Override
    public LoginLockBean findOne(QueryCondition queryCondition) throws Exception {
        LoginLockEntity entity = sessionController.getLoginLockDAO()
                .findOne(queryCondition);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public DataList<LoginLockBean> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // The DAO result is dereferenced without a null check, so a null DataList from the DAO
        // makes getList throw NullPointerException.
        DataList<LoginLockEntity> entityDataList = sessionController.getLoginLockDAO().findWithTotalCount(queryCondition);
        List<LoginLockBean> messages = CollectionUtil.map(entityDataList.getList(),
                new CollectionUtil.MapIteratee<LoginLockEntity, LoginLockBean>() {
                    @Override
                    public LoginLockBean convert(LoginLockEntity item) throws Exception {
                        return item.createBean();
                    }
                });
        // The total count is copied from the DAO result rather than recomputed from the converted
        // list: a DataList holding 10 entities with totalCount 57 becomes one holding 10 beans
        // with totalCount 57.
        return new DataList().list(messages).totalCount(entityDataList.getTotalCount());
    }
}
