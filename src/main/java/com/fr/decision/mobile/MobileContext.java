/*
 * Process-wide holder for the mobile device DAO, which stays unset until init is given a database
 * provider; calling the getter earlier throws IllegalStateException.
 */
package com.fr.decision.mobile;

import com.fr.decision.mobile.dao.MobileDeviceDAO;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.session.DAOSessionStore;

/**
 * 移动端的数据上下文：移动设备的数据访问，由移动模块启动时用FineDB初始化
 */
public class MobileContext {

    private static final MobileContext INSTANCE = new MobileContext();

    /**
     * volatile so a DAO set by init on one thread is seen by getters on others; a second init
     * replaces the DAO.
     */
    private volatile MobileDeviceDAO mobileDeviceController;

    public static MobileContext getInstance() {
        return INSTANCE;
    }

    private MobileContext() {
    }

    public void init(DBProvider provider) {
        mobileDeviceController = new MobileDeviceDAO(new DAOSessionStore(provider).getDAOSession());
    }

    public MobileDeviceDAO getMobileDeviceController() {
        if (mobileDeviceController == null) {
            throw new IllegalStateException("The mobile module has not been started");
        }
        return mobileDeviceController;
    }
}
