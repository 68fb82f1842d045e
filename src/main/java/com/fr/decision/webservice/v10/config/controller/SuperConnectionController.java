/*
 * Serves data connections to administrators without consulting authority records. Every JDBC
 * connection in ConnectionConfig is listed, management checks always pass, and grants and
 * privilege details do nothing. A single shared instance is exposed as KEY.
 */
package com.fr.decision.webservice.v10.config.controller;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.config.ConnectionCreateInfoConfig;
import com.fr.decision.config.ConnectionCreationInfo;
import com.fr.decision.webservice.bean.config.ConnectionInfoBean;
import com.fr.file.ConnectionConfig;
import com.fr.stable.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 该类用于获取管理员用户的数据连接
 */
public class SuperConnectionController extends AbstractConnectionController {
    public static final SuperConnectionController KEY = new SuperConnectionController();

    private SuperConnectionController() {
    }

    @Override
    public ConnectionInfoBean[] getConnections(String userId, String tag, boolean includePassword) throws Exception {
        // Iterates ConnectionConfig rather than authorities, so getCreateInfoByName creates
        // metadata for any listed connection that lacks it. The result is then reversed.
        List<ConnectionInfoBean> arrayList = new ArrayList<ConnectionInfoBean>();
        Map<String, ConnectionCreationInfo> connectionCreationInfoMap = ConnectionCreateInfoConfig.getInstance().getConnections();
        Map<String, JDBCDatabaseConnection> connectionConfigMap = ConnectionConfig.getInstance().getDesignateConnections(JDBCDatabaseConnection.class);
        for (Map.Entry<String, JDBCDatabaseConnection> connection : connectionConfigMap.entrySet()) {
            ConnectionCreationInfo info = this.getCreateInfoByName(connection.getKey(), connectionCreationInfoMap);
            ConnectionInfoBean ret = converterCreateInfo2Bean(info.getId(), info);
            arrayList.add(converterConnection2Bean(ret, connection.getValue(), includePassword));
        }
        //倒序返回
        Collections.reverse(arrayList);
        return arrayList.toArray(new ConnectionInfoBean[arrayList.size()]);
    }

    @Override
    public void updateConnectionAuthority(String userId, String connectionName, AuthorityType[] authorityTypes) throws Exception {

    }

    @Override
    public ConnectionInfoBean[] getConnections(String userId, String tag, AuthorityType authorityType, boolean includePassword) throws Exception {
        // The tag and authority type are not used. The full list is returned with the
        // "server-data-set" entry appended last, after the reversal.
        ConnectionInfoBean[] connectionInfoBeans = this.getConnections(userId, tag, includePassword);
        ConnectionInfoBean serverDataSet = new ConnectionInfoBean();
        serverDataSet.setConnectionId("server-data-set");
        serverDataSet.setConnectionName("server-data-set");
        return (ConnectionInfoBean[]) ArrayUtils.add(connectionInfoBeans, serverDataSet);
    }

    @Override
    public boolean doesServerDataSetHasPrivilegeDetail(String userId, AuthorityType authorityType) throws Exception {
        // Always true, whatever the user or type.
        return true;
    }

    @Override
    public boolean hasManagementAuthority(String userId, String connectionId) throws Exception {
        // Always true, so update and delete are never refused on authority grounds.
        return true;
    }

    @Override
    public ConnectionInfoBean[] setPrivilegeDetailBean(String userId, ConnectionInfoBean[] connectionInfoBeans) throws Exception {
        return connectionInfoBeans;
    }
}
