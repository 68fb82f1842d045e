/*
 * Contract for managing data connections on behalf of a user id, with one implementation for
 * admins and one for ordinary users. The two getConnections overloads differ by an extra
 * AuthorityType parameter, and only that overload includes server data sets. Update, add and
 * delete all take the acting user id, while testDataConnection takes only the bean.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.webservice.bean.config.ConnectionInfoBean;

/**
 * 数据连接的管理，管理员与普通用户各有一种实现
 */
public interface ConnectionController {

    /**
     * 用户可见的数据连接（不含服务器数据集）
     */
    ConnectionInfoBean[] getConnections(String userId, String tag, boolean isIncludePassword) throws Exception;

    /**
     * 用户拥有某种权限的数据连接，含服务器数据集
     */
    ConnectionInfoBean[] getConnections(String userId, String tag, AuthorityType authorityType, boolean isIncludePassword) throws Exception;

    void updateConnectionInfo(String userId, ConnectionInfoBean connectionInfoBean) throws Exception;

    void addConnectionInfo(String userId, ConnectionInfoBean connectionInfoBean) throws Exception;

    void deleteConnectionInfoById(String userId, String connectionId) throws Exception;

    /**
     * 测试数据连接
     *
     * @return 需要模式的数据库返回模式名，否则为空
     */
    String[] testDataConnection(ConnectionInfoBean connectionInfoBean) throws Exception;

    boolean doesServerDataSetHasPrivilegeDetail(String userId, AuthorityType authorityType) throws Exception;
}
