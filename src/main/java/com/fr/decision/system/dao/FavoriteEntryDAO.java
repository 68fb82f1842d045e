/*
 * Binds BaseDAO to FavoriteEntryEntity: the constructor passes the DAOSession to the base class
 * and getEntityClass reports that entity type.
 */
package com.fr.decision.system.dao;

import com.fr.decision.system.entity.FavoriteEntryEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class FavoriteEntryDAO extends BaseDAO<FavoriteEntryEntity> {

    public FavoriteEntryDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<FavoriteEntryEntity> getEntityClass() {
        return FavoriteEntryEntity.class;
    }
}
