/*
 * Persists backup node records by translating BackupNodeBean objects into entities for the DAO
 * held by the SystemSessionController, and translating results back with createBean. Only add
 * produces an identifier: it stamps a fresh UUID on the bean before conversion. getById and
 * findOne return null when the DAO yields no entity, and find converts the DAO's list one entity
 * at a time through CollectionUtil.map.
 */
package com.fr.decision.system.controller.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.system.controller.BackupNodeController;
import com.fr.decision.system.entity.BackupNodeEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public class BackupNodeControllerImpl implements BackupNodeController {

    private SystemSessionController sessionController = null;

    public BackupNodeControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    @Override
    public void add(BackupNodeBean record) throws Exception {
        // Overwrites any id the caller set and mutates the caller's bean, so after add returns the
        // bean carries the id sent to the DAO; adding the same bean twice sends two entities with
        // different ids.
        record.setId(UUIDUtil.generate());
        sessionController.getBackupNodeDAO().add(record.createEntity());
    }

    @Override
    public BackupNodeBean getById(String id) throws Exception {
        BackupNodeEntity entity = sessionController.getBackupNodeDAO().getById(id);
        return entity != null ? entity.createBean() : null;
    }

    /**
     * Unlike add, this keeps the bean's existing id, such as the UUID set by an earlier add.
     */
    @Override
    public void update(BackupNodeBean record) throws Exception {
        sessionController.getBackupNodeDAO().update(record.createEntity());
    }

    @Override
    public void remove(String id) throws Exception {
        sessionController.getBackupNodeDAO().remove(id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        sessionController.getBackupNodeDAO().remove(queryCondition);
    }

    @Override
    public List<BackupNodeBean> find(QueryCondition queryCondition) throws Exception {
        List<BackupNodeEntity> entities = sessionController.getBackupNodeDAO().find(queryCondition);
        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<BackupNodeEntity, BackupNodeBean>() {
            @Override
            public BackupNodeBean convert(BackupNodeEntity item) throws Exception {
                return item.createBean();
            }
        });
    }

    @Override
    public BackupNodeBean findOne(QueryCondition queryCondition) throws Exception {
        BackupNodeEntity entity = sessionController.getBackupNodeDAO().findOne(queryCondition);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public DataList<BackupNodeBean> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        return null;
    }
}
