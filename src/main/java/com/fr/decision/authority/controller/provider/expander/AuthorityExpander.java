/*
 * Declares how an expander ties a stored entity type to a data record type: it reports both
 * classes and an int expand type, supplies a DAO for the entity, converts objects both ways and
 * turns record query conditions into entity ones.
 */
package com.fr.decision.authority.controller.provider.expander;

import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.query.condition.QueryCondition;

public interface AuthorityExpander<T extends BaseDataRecord, P extends BaseEntity> {

    Class<P> getEntityClass();

    Class<T> getDataRecordClass();

    int getExpandType();

    BaseDAO<P> getExpandDataDAO();

    T convertToDataRecord(P dataEntity);

    P convertToDataEntity(T dataRecord);

    QueryCondition convertToEntityQueryCondition(QueryCondition dataRecordQueryCondition);

}
