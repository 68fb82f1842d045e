/*
 * Binds the generic BaseDAO to UserRoleMiddleEntity: the constructor forwards the DAOSession to
 * the base class and getEntityClass names the entity.
 */
package com.fr.decision.authority.dao;

import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class UserRoleMiddleDAO extends BaseDAO<UserRoleMiddleEntity> {

    public UserRoleMiddleDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<UserRoleMiddleEntity> getEntityClass() {
        return UserRoleMiddleEntity.class;
    }

}
