/*
 * Data access for MobileDeviceEntity built on BaseDAO with the given session; getCount exposes the
 * base count for a query condition.
 */
package com.fr.decision.mobile.dao;

import com.fr.decision.mobile.entity.MobileDeviceEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;

/**
 * 移动设备的数据访问
 */
public class MobileDeviceDAO extends BaseDAO<MobileDeviceEntity> {

    public MobileDeviceDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<MobileDeviceEntity> getEntityClass() {
        return MobileDeviceEntity.class;
    }

    /**
     * 符合条件的设备数
     */
    public long getCount(QueryCondition condition) throws Exception {
        return count(condition);
    }
}
