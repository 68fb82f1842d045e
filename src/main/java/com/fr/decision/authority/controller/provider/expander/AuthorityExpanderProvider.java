/*
 * Declares the provider form of an expander, which reports its expand type and both classes,
 * converts objects both ways and rewrites record query conditions for the entity side.
 */
package com.fr.decision.authority.controller.provider.expander;

import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;

public interface AuthorityExpanderProvider<T extends BaseDataRecord, P extends BaseEntity> {

    int getExpandType();

    Class<P> getEntityClass();

    Class<T> getDataRecordClass();

    /**
     * Takes the DAOSession to build the DAO from, so the caller decides which session the DAO
     * works in.
     */
    BaseDAO<P> createExpandDataDAO(DAOSession session);
    
    T convertToDataRecord(P entity);
    
    P convertToDataEntity(T dataRecord);

    QueryCondition convertToEntityQueryCondition(QueryCondition dataRecordQueryCondition);
    
}
