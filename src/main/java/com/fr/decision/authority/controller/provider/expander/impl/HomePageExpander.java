/*
 * Maps home-page expansion data between its stored entity form and its data record form. Entity
 * and record carry the same seven fields: id, type and one home page for each of pc, iPad, iPhone,
 * android pad and android phone. Each conversion copies these fields one by one, so adding a field
 * means touching both converters and MAPPER. Query conditions written against record columns are
 * rewritten through MAPPER's name map before use on entities, and a DAO is made on request for
 * whatever DAOSession the caller supplies.
 */
package com.fr.decision.authority.controller.provider.expander.impl;

import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.dao.HomePageExpandAuthorityObjectDAO;
import com.fr.decision.authority.data.HomePageExpandRecord;
import com.fr.decision.authority.entity.HomePageExpandAuthorityObjectEntity;
import com.fr.decision.base.data.ColumnMapper;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;

public class HomePageExpander extends BaseAuthorityExpander<HomePageExpandRecord, HomePageExpandAuthorityObjectEntity> {

    // column name pairs used to turn record query conditions into entity ones
    private static final ColumnMapper MAPPER = new ColumnMapper(
            "id", "id",
            "type", "type",
            "pcHomePage", "pcHomePage",
            "iPadHomePage", "iPadHomePage",
            "iPhoneHomePage", "iPhoneHomePage",
            "androidPadHomePage", "androidPadHomePage",
            "androidPhoneHomePage", "androidPhoneHomePage");

    @Override
    public int getExpandType() {
        // Returns the home-page constant from ExpandRecordType, the code that separates this
        // expander's records from other expand types.
        return ExpandRecordType.HOMEPAGE_TYPE;
    }

    @Override
    public Class<HomePageExpandAuthorityObjectEntity> getEntityClass() {
        return HomePageExpandAuthorityObjectEntity.class;
    }

    @Override
    public Class<HomePageExpandRecord> getDataRecordClass() {
        return HomePageExpandRecord.class;
    }

    @Override
    public BaseDAO<HomePageExpandAuthorityObjectEntity> createExpandDataDAO(DAOSession session) {
        // Creates a fresh DAO on every call, bound to the session passed in; nothing is cached
        // between calls.
        return new HomePageExpandAuthorityObjectDAO(session);
    }

    @Override
    public HomePageExpandRecord convertToDataRecord(HomePageExpandAuthorityObjectEntity entity) {
        // A null entity gives null rather than an empty record; otherwise a new record is filled
        // through its chained setters with the entity's seven values.
        return entity == null ? null : new HomePageExpandRecord()
                .id(entity.getId())
                .type(entity.getType())
                .pcHomePage(entity.getPcHomePage())
                .iPadHomePage(entity.getiPadHomePage())
                .iPhoneHomePage(entity.getiPhoneHomePage())
                .androidPadHomePage(entity.getAndroidPadHomePage())
                .androidPhoneHomePage(entity.getAndroidPhoneHomePage());
    }

    @Override
    public HomePageExpandAuthorityObjectEntity convertToDataEntity(HomePageExpandRecord dataRecord) {
        // Mirrors convertToDataRecord: null in gives null out, else a new entity with the record's
        // seven values.
        return dataRecord == null ? null : new HomePageExpandAuthorityObjectEntity()
                .id(dataRecord.getId())
                .type(dataRecord.getType())
                .pcHomePage(dataRecord.getPcHomePage())
                .iPadHomePage(dataRecord.getiPadHomePage())
                .iPhoneHomePage(dataRecord.getiPhoneHomePage())
                .androidPadHomePage(dataRecord.getAndroidPadHomePage())
                .androidPhoneHomePage(dataRecord.getAndroidPhoneHomePage());
    }

    @Override
    public QueryCondition convertToEntityQueryCondition(QueryCondition dataRecordQueryCondition) {
        // A null condition yields a new one from QueryFactory.create() instead of null, so callers
        // get a condition object. Since MAPPER pairs every listed name with itself, a restriction
        // on "pcHomePage" keeps the column name "pcHomePage" after conversion.
        return dataRecordQueryCondition != null ? dataRecordQueryCondition.convertRestrictionColumnNames(MAPPER.getMap()) : QueryFactory.create();
    }
}
