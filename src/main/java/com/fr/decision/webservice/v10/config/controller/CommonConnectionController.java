/*
 * Serves data connections to ordinary users, driven by the authority records that
 * ConnectionAuthorityController holds for the user. Listing walks those records. For each one it
 * either skips or adds the "server-data-set" entry, resolves metadata by name (creating it if
 * absent), merges in the stored connection and reverses the order. The management check and the
 * grants go through the same authority controller. This means an add or update in the base class
 * gives the acting user view, authorize and management rights on the connection. A single shared
 * instance is exposed as KEY.
 */
package com.fr.decision.webservice.v10.config.controller;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ConnectionManagementAuthorityType;
import com.fr.decision.authority.controller.ConnectionAuthorityController;
import com.fr.decision.authority.data.ConnectionAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.config.ConnectionCreateInfoConfig;
import com.fr.decision.config.ConnectionCreationInfo;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.config.ConnectionInfoBean;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.file.ConnectionConfig;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 该类用于获取管理员之外的普通用户的数据连接
 */
public class CommonConnectionController extends AbstractConnectionController {
    /**
     * The constructor is private, so this field is the only instance.
     */
    public static final CommonConnectionController KEY = new CommonConnectionController();

    private CommonConnectionController() {
    }

    /**
     * 该方法返回的是普通用户拥有权限的数据连接，该方法不会返回服务器数据集
     *
     * @param userId 数据连接所有者的id
     * @param tag    用于筛选数据连接名字的字段
     * @return 返回用户有权限的所有数据连接
     * @throws Exception 未知异常
     */
    @Override
    public ConnectionInfoBean[] getConnections(String userId, String tag, boolean isIncludePassword) throws Exception {
        // When data connection authority is switched off in the authority configuration, ordinary
        // users receive no connections from this overload.
        if (!AuthorityService.getInstance().getAuthorityConfig().isDataConnectAuth()) {
            return new ConnectionInfoBean[0];
        }
        // Each authority record returned for the user produces at most one entry in the result.
        List<ConnectionAuthority> connectionAuthorities = AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class).findByUser(userId, AuthorityQueryType.HAS_ANY, QueryFactory.create());

        List<ConnectionInfoBean> arrayList = new ArrayList<ConnectionInfoBean>();
        Map<String, ConnectionCreationInfo> connectionCreationInfoMap = ConnectionCreateInfoConfig.getInstance().getConnections();
        for (ConnectionAuthority connectionAuthority : connectionAuthorities) {
            String connectionName = connectionAuthority.getConnectionName();
            //server-data-set只是作为权限存在，后台并没有存在，所以有需要先过滤掉server-data-set
            if ("server-data-set".equals(connectionName)) {
                continue;
            }
            ConnectionCreationInfo info = this.getCreateInfoByName(connectionName, connectionCreationInfoMap);
            ConnectionInfoBean ret = converterCreateInfo2Bean(info.getId(), info);
            // The named connection must be a JDBCDatabaseConnection for this cast to succeed.
            arrayList.add(converterConnection2Bean(ret, (JDBCDatabaseConnection) ConnectionConfig.getInstance().getConnection(connectionName), isIncludePassword));
        }
        //倒序返回
        Collections.reverse(arrayList);
        // Privilege details are attached after the reversal, so they follow the returned order.
        return setPrivilegeDetailBean(userId, arrayList.toArray(new ConnectionInfoBean[arrayList.size()]));
    }

    @Override
    public ConnectionInfoBean[] getConnections(String userId, String tag, AuthorityType authorityType, boolean isIncludePassword) throws Exception {

        List<ConnectionAuthority> connectionAuthorities = AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class).findByUser(userId, AuthorityQueryType.HAS_ANY, QueryFactory.create());
        // Only authorities with an ACCEPT detail for the requested type are kept.
        final List<ConnectionAuthority> filterConnectionAuthority = filterAuthoritiesWithAuthorityType(authorityType, connectionAuthorities);
        List<ConnectionInfoBean> arrayList = new ArrayList<ConnectionInfoBean>();

        Map<String, ConnectionCreationInfo> connectionCreationInfoMap = ConnectionCreateInfoConfig.getInstance().getConnections();
        for (ConnectionAuthority connectionAuthority : filterConnectionAuthority) {
            //server-data-set虽然后台是没有配的，但是需要加进去返回
            if ("server-data-set".equals(connectionAuthority.getConnectionName())) {
                // The "server-data-set" entry carries only an id and a name, both set to that
                // fixed string.
                ConnectionInfoBean serverDataSet = new ConnectionInfoBean();
                serverDataSet.setConnectionId("server-data-set");
                serverDataSet.setConnectionName("server-data-set");
                arrayList.add(serverDataSet);
                continue;
            }
            ConnectionCreationInfo info = this.getCreateInfoByName(connectionAuthority.getConnectionName(), connectionCreationInfoMap);
            ConnectionInfoBean ret = converterCreateInfo2Bean(info.getId(), info);
            arrayList.add(converterConnection2Bean(ret, (JDBCDatabaseConnection) ConnectionConfig.getInstance().getConnection(connectionAuthority.getConnectionName()), isIncludePassword));
        }
        //倒序返回
        Collections.reverse(arrayList);
        // Unlike the other overload, this one neither checks isDataConnectAuth nor attaches
        // privilege details.
        return arrayList.toArray(new ConnectionInfoBean[arrayList.size()]);
    }

    @Override
    public boolean doesServerDataSetHasPrivilegeDetail(String userId, final AuthorityType authorityType) throws Exception {
        // The question is put straight to the authority controller using the fixed
        // "server-data-set" name.
        return AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class).doesUserHaveAuthority(userId, "server-data-set", authorityType);
    }

    @Override
    public boolean hasManagementAuthority(String userId, final String connectionId) throws Exception {
        // Returns true only if one of the user's management authorities names this connection and
        // its first detail's value equals ACCEPT. Missing metadata or a null list gives false, and
        // later details are not examined.
        ConnectionCreationInfo info = ConnectionCreateInfoConfig.getInstance().getConnection(connectionId);
        List<ConnectionAuthority> list = AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class).findByUser(userId, AuthorityQueryType.HAS_ANY, ConnectionManagementAuthorityType.TYPE, QueryFactory.create());
        if (list == null || info == null) {
            return false;
        }
        for (ConnectionAuthority connectionAuthority : list) {
            if (ComparatorUtils.equals(connectionAuthority.getConnectionName(), info.getConnectionName()) && ComparatorUtils.equals(connectionAuthority.getAuthorityDetailList().get(0).getAuthorityValue().toInteger(), AuthorityValue.ACCEPT.toInteger())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ConnectionInfoBean[] setPrivilegeDetailBean(String userId, ConnectionInfoBean[] connectionInfoBeans) throws Exception {
        List<ConnectionAuthority> userAuthList = AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class).findByUser(userId, AuthorityQueryType.HAS_ANY, QueryFactory.create());

        // For each bean, every authority whose name matches overwrites the bean's detail list, so
        // the last match wins.
        for (ConnectionInfoBean bean : connectionInfoBeans) {
            for (ConnectionAuthority authority : userAuthList) {
                if (StringUtils.equals(bean.getConnectionName(), authority.getConnectionName())) {
                    List<AuthorityDetail> authorityDetails = authority.getAuthorityDetailList();
                    List<PrivilegeDetailBean> detailBeanList = ControllerFactory.transferAuthorityDetails2PrivilegeDetails(authorityDetails);
                    bean.setPrivilegeDetailBeanList(detailBeanList);
                }
            }
        }
        return connectionInfoBeans;
    }

    @Override
    public void updateConnectionAuthority(String userId, String connectionName, AuthorityType[] authorityTypes) throws Exception {
        // Stores ACCEPT for this user on the connection name, once for each given type.
        for (AuthorityType authorityType : authorityTypes) {
            AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class).
                    setUserAuthorityValue(userId, AuthorityValue.ACCEPT, connectionName, authorityType);
        }
    }

    /**
     * Types are compared by integer value and values by identity with ACCEPT. An authority is
     * appended once for each matching detail, so one with two matching details appears twice.
     */
    private List<ConnectionAuthority> filterAuthoritiesWithAuthorityType(final AuthorityType inputAuthoType, List<ConnectionAuthority> originAuthorities) {
        //过滤权限列表，只留下当前所列权限
        List<ConnectionAuthority> finalList = new ArrayList<ConnectionAuthority>();
        for (ConnectionAuthority connectionAuthority : originAuthorities) {
            List<AuthorityDetail> details = connectionAuthority.getAuthorityDetailList();
            for (AuthorityDetail detail : details) {
                if (inputAuthoType.toInteger() == detail.getAuthorityType().toInteger() && detail.getAuthorityValue() == AuthorityValue.ACCEPT) {
                    finalList.add(connectionAuthority);
                }
            }
        }
        return finalList;
    }

}
