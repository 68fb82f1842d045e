/*
 * Persists favorite entries through the DAO supplied by the SystemSessionController. On writes,
 * createEntity converts each FavoriteEntryBean into an entity; on reads, createBean converts each
 * entity back into a bean. add assigns a new UUID to the bean first, while update and both removes
 * pass through the ids or conditions they are given. getById and findOne check the entity for null
 * before converting it, and find maps the DAO's list one item at a time.
 */
package com.fr.decision.system.controller.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.system.bean.FavoriteEntryBean;
import com.fr.decision.system.controller.FavoriteEntryController;
import com.fr.decision.system.entity.FavoriteEntryEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public class FavoriteEntryControllerImpl implements FavoriteEntryController {

    /**
     * Asked for the DAO on each call; a null passed to the constructor surfaces as a
     * NullPointerException at first use.
     */
    private SystemSessionController sessionController = null;

    public FavoriteEntryControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    @Override
    public void add(FavoriteEntryBean record) throws Exception {
        // The id is replaced even if the caller set one, and the change stays visible on the
        // caller's bean after the call.
        record.setId(UUIDUtil.generate());
        sessionController.getFavoriteEntryDAO().add(record.createEntity());
    }

    @Override
    public FavoriteEntryBean getById(String id) throws Exception {
        FavoriteEntryEntity entryEntity = sessionController.getFavoriteEntryDAO().getById(id);
        return entryEntity != null ? entryEntity.createBean() : null;
    }

    @Override
    public void update(FavoriteEntryBean record) throws Exception {
        sessionController.getFavoriteEntryDAO().update(record.createEntity());
    }

    @Override
    public void remove(String id) throws Exception {
        sessionController.getFavoriteEntryDAO().remove(id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        sessionController.getFavoriteEntryDAO().remove(queryCondition);
    }

    @Override
    public List<FavoriteEntryBean> find(QueryCondition queryCondition) throws Exception {
        List<FavoriteEntryEntity> entities = sessionController.getFavoriteEntryDAO().find(queryCondition);
        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<FavoriteEntryEntity, FavoriteEntryBean>() {
            @Override
            public FavoriteEntryBean convert(FavoriteEntryEntity item) throws Exception {
                return item.createBean();
            }
        });
    }

    @Override
    public FavoriteEntryBean findOne(QueryCondition queryCondition) throws Exception {
        // A null entity from the DAO short-circuits to null, so createBean is never called on it.
        FavoriteEntryEntity entryEntity = sessionController.getFavoriteEntryDAO().findOne(queryCondition);
        return entryEntity != null ? entryEntity.createBean() : null;
    }

    @Override
    public DataList<FavoriteEntryBean> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        return null;
    }
}
