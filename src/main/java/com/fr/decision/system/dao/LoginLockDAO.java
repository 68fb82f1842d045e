/*
 * Binds BaseDAO to LoginLockEntity, passing the DAOSession to the base class and naming
 * LoginLockEntity as the class this DAO handles.
 */
package com.fr.decision.system.dao;

import com.fr.decision.system.entity.LoginLockEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class LoginLockDAO extends BaseDAO<LoginLockEntity> {
    public LoginLockDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<LoginLockEntity> getEntityClass() {
        return LoginLockEntity.class;
    }
}
