/*
 * Binds the generic BaseDAO to HomePageExpandAuthorityObjectEntity over a given DAOSession;
 * HomePageExpander.createExpandDataDAO creates a new one each time it is called with a session.
 */
package com.fr.decision.authority.dao;

import com.fr.decision.authority.entity.HomePageExpandAuthorityObjectEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class HomePageExpandAuthorityObjectDAO extends BaseDAO<HomePageExpandAuthorityObjectEntity> {

    public HomePageExpandAuthorityObjectDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<HomePageExpandAuthorityObjectEntity> getEntityClass() {
        return HomePageExpandAuthorityObjectEntity.class;
    }

}
