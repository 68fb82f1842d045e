/*
 * Stores and reads auth preference records through the DAO obtained from the
 * SystemSessionController. AuthPreferenceCfg beans are converted to entities with createEntity
 * before they reach the DAO, and returned entities are converted back with createBean. getById and
 * findOne return null when the DAO yields no entity, and find converts the DAO's list through
 * CollectionUtil.map. The two user lookups only build QueryConditions and delegate to find and
 * findOne, so they share that conversion and null handling.
 */
package com.fr.decision.system.controller.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.system.bean.AuthPreferenceCfg;
import com.fr.decision.system.controller.AuthPreferenceCfgController;
import com.fr.decision.system.entity.AuthPreferenceCfgEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

public class AuthPreferenceCfgControllerImpl implements AuthPreferenceCfgController {

    /**
     * Asked for the DAO on each call rather than caching it, and set only by the constructor; if
     * the constructor received null, any method that calls it throws NullPointerException.
     */
    private SystemSessionController sessionController = null;

    public AuthPreferenceCfgControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    /**
     * No id is generated here, so the entity keeps whatever id the bean already holds.
     */
    @Override
    public void add(AuthPreferenceCfg record) throws Exception {
        sessionController.getAuthPreferenceCfgDAO().add(record.createEntity());
    }

    @Override
    public AuthPreferenceCfg getById(String id) throws Exception {
        AuthPreferenceCfgEntity entity = sessionController.getAuthPreferenceCfgDAO().getById(id);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public void update(AuthPreferenceCfg record) throws Exception {
        sessionController.getAuthPreferenceCfgDAO().update(record.createEntity());
    }

    @Override
    public void remove(String id) throws Exception {
        sessionController.getAuthPreferenceCfgDAO().remove(id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        sessionController.getAuthPreferenceCfgDAO().remove(queryCondition);
    }

    @Override
    public List<AuthPreferenceCfg> find(QueryCondition queryCondition) throws Exception {
        List<AuthPreferenceCfgEntity> entities = sessionController.getAuthPreferenceCfgDAO().find(queryCondition);
        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<AuthPreferenceCfgEntity, AuthPreferenceCfg>() {
            @Override
            public AuthPreferenceCfg convert(AuthPreferenceCfgEntity item) throws Exception {
                return item.createBean();
            }
        });
    }

    @Override
    public AuthPreferenceCfg findOne(QueryCondition queryCondition) throws Exception {
        AuthPreferenceCfgEntity authPreferenceCfgEntity =
                sessionController.getAuthPreferenceCfgDAO().findOne(queryCondition);
        if (authPreferenceCfgEntity == null) {
            return null;
        }
        return authPreferenceCfgEntity.createBean();
    }

    @Override
    public DataList<AuthPreferenceCfg> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        return null;
    }

    @Override
    public List<AuthPreferenceCfg> findByUserId(String userId) throws Exception {
        // Builds a single equality restriction on the userId field and reuses find, so the results
        // go through the same per-entity createBean conversion.
        return find(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId)));
    }

    @Override
    public AuthPreferenceCfg findByUserIdAndAuthType(String userId, int authType) throws Exception {
        // Both equalities must hold: for userId "u1" and authType 2 the condition reads userId =
        // "u1" AND authType = 2, and findOne turns a null DAO result into null.
        return findOne(QueryFactory.create().addRestriction(RestrictionFactory.and(new Restriction[]{
                RestrictionFactory.eq("userId", userId),
                RestrictionFactory.eq("authType", authType)})));
    }
}
