/*
 * Binds BaseDAO to LoginDetailInfoEntity: the constructor hands the DAOSession to the base class
 * and getEntityClass reports that entity type.
 */
package com.fr.decision.system.dao;

import com.fr.decision.system.entity.LoginDetailInfoEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class LoginDetailInfoDAO extends BaseDAO<LoginDetailInfoEntity> {
    public LoginDetailInfoDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<LoginDetailInfoEntity> getEntityClass() {
        return LoginDetailInfoEntity.class;
    }
}
