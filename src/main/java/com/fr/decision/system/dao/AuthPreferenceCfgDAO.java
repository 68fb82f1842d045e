/*
 * Gives data access to AuthPreferenceCfgEntity rows by binding the shared BaseDAO to that entity
 * type through a DAOSession.
 */
package com.fr.decision.system.dao;

import com.fr.decision.system.entity.AuthPreferenceCfgEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 用户的偏好保存
 */
public class AuthPreferenceCfgDAO extends BaseDAO<AuthPreferenceCfgEntity> {

    public AuthPreferenceCfgDAO(DAOSession daoSession) {
        super(daoSession);
    }

    /**
     * Reports the entity class, which matches the generic argument of BaseDAO.
     */
    @Override
    protected Class<AuthPreferenceCfgEntity> getEntityClass() {
        return AuthPreferenceCfgEntity.class;
    }
}
