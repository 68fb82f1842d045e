/*
 * Binds the generic BaseDAO to AuthorityObjectEntity: the constructor forwards the DAOSession to
 * the base class and getEntityClass names the entity.
 */
package com.fr.decision.authority.dao;

import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class AuthorityObjectDAO extends BaseDAO<AuthorityObjectEntity> {

    public AuthorityObjectDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<AuthorityObjectEntity> getEntityClass() {
        return AuthorityObjectEntity.class;
    }

}
