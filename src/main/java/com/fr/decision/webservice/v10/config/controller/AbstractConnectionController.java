/*
 * Manages JDBC data connections for the web service: listing, adding, updating, deleting and
 * testing them. Each connection is kept in two configurations that must stay in step:
 * ConnectionConfig holds the connection keyed by name, and ConnectionCreateInfoConfig holds its
 * creation metadata keyed by a generated id. Every write runs inside Configurations.update with a
 * Worker whose targets() lists the configurations it touches. After an add or update reports
 * success, the acting user is granted rights on the connection. Subclasses supply the authority
 * checks and grants through the abstract methods, and the converter methods translate between the
 * web-facing ConnectionInfoBean and the stored objects.
 */
package com.fr.decision.webservice.v10.config.controller;

import com.fr.config.Configuration;
import com.fr.data.auth.AuthenticationType;
import com.fr.data.auth.kerberos.KerberosAuthentication;
import com.fr.data.auth.normal.NormalAuthentication;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ConnectionManagementAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.config.ConnectionCreateInfoConfig;
import com.fr.decision.config.ConnectionCreationInfo;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.Lock;
import com.fr.decision.webservice.bean.config.ConnectionInfoBean;
import com.fr.decision.webservice.bean.connection.ConnectionStatus;
import com.fr.decision.webservice.exception.general.ConnectionNotExistException;
import com.fr.decision.webservice.exception.general.ConnectionUnderEditException;
import com.fr.decision.webservice.exception.general.DriverNotFoundException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.utils.controller.ConnectionController;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.file.ConnectionConfig;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Map;

public abstract class AbstractConnectionController implements ConnectionController {
    @Override
    public ConnectionInfoBean[] getConnections(String userId, String tag, boolean isIncludePassword) throws Exception {
        // The base version returns no connections; each subclass overrides it with the list suited
        // to its kind of user.
        return new ConnectionInfoBean[0];
    }

    /**
     * 更新数据连接
     *
     * @param connectionInfoBean 要更新的数据连接实体
     * @throws Exception 更新出现异常、名字重复、没有权限时抛出异常
     */
    @Override
    public void updateConnectionInfo(String userId, ConnectionInfoBean connectionInfoBean) throws Exception {
        // The stored metadata is looked up by id to learn the connection's current name, which the
        // rename check below compares against.
        ConnectionCreationInfo connectionInfo = ConnectionCreateInfoConfig.getInstance().getConnection(connectionInfoBean.getConnectionId());
        if (!this.hasManagementAuthority(userId, connectionInfoBean.getConnectionId())) {
            throw new NoPrivilegeException();
        }
        // The old name is captured before the write so a rename can be detected. Uniqueness is
        // only checked when the name changes, so saving a connection under its own name does not
        // collide with itself.
        final String oldName = connectionInfo.getConnectionName();
        final String name = connectionInfoBean.getConnectionName();
        //是否更名了,名字更改了，并且原来存在名字就不允许添加了
        if (!ComparatorUtils.equals(oldName, name) && checkConnectionNameExist(name)) {
            throw new DuplicatedNameException("Dec-Error_Connection_Name_Exists");
        }
        // The password is resolved before the update starts; if the bean still carries the default
        // placeholder, the stored password is reused instead of decoding the placeholder.
        final String password = getConnectionPassword(connectionInfoBean);

        boolean success = Configurations.update(new Worker() {
            @Override
            public void run() {
                //oldName和name不同说明改名了,要先删除名字相同的。
                if (!ComparatorUtils.equals(oldName, name)) {
                    // ConnectionConfig is keyed by name, so adding under the new name alone would
                    // leave the entry under the old name in place.
                    ConnectionConfig.getInstance().removeConnection(oldName);
                }
                // The metadata is written under the connection's existing id, so anything that
                // refers to the connection by id keeps working after a rename.
                ConnectionCreateInfoConfig.getInstance().addConnection(connectionInfoBean.getConnectionId(), converterBean2CreateInfo(connectionInfoBean));
                ConnectionConfig.getInstance().addConnection(name, converterBean2Connection(connectionInfoBean, password));
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                // Both configurations are listed so the removal and the two additions are applied
                // as one update.
                return new Class[]{ConnectionConfig.class, ConnectionCreateInfoConfig.class};
            }
        });

        //更新成功需要更新权限
        if (success) {
            // Grants view, authorize and management rights on the current name. Subclasses decide
            // whether anything is actually stored.
            updateConnectionAuthority(userId, connectionInfoBean.getConnectionName(), new AuthorityType[]{ViewAuthorityType.TYPE, AuthorizeAuthorityType.TYPE, ConnectionManagementAuthorityType.TYPE});
        }
    }

    /**
     * 添加数据连接
     *
     * @param connectionInfoBean 要添加的数据连接实体
     * @throws Exception 添加出现异常、名字重复时抛出异常
     */
    @Override
    @Lock(value = ConnectionConfig.class)
    public void addConnectionInfo(String userId, final ConnectionInfoBean connectionInfoBean) throws Exception {
        // New names are checked against every existing JDBC connection name before any id is
        // generated.
        if (checkConnectionNameExist(connectionInfoBean.getConnectionName())) {
            throw new DuplicatedNameException("Dec-Error_Connection_Name_Exists");
        }
        // The client's Base64-encoded password is decoded here, outside the update.
        final String password = getConnectionPassword(connectionInfoBean);
        boolean success = Configurations.update(new Worker() {
            @Override
            public void run() {
                // The id is generated inside the worker and written back onto the bean, so both
                // configurations are keyed consistently.
                connectionInfoBean.setConnectionId(UUIDUtil.generate());
                ConnectionCreateInfoConfig.getInstance().addConnection(connectionInfoBean.getConnectionId(), converterBean2CreateInfo(connectionInfoBean));
                ConnectionConfig.getInstance().addConnection(connectionInfoBean.getConnectionName(), converterBean2Connection(connectionInfoBean, password));
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{ConnectionCreateInfoConfig.class, ConnectionConfig.class};
            }
        });
        //添加成功需要更新权限
        if (success) {
            updateConnectionAuthority(userId, connectionInfoBean.getConnectionName(), new AuthorityType[]{ViewAuthorityType.TYPE, AuthorizeAuthorityType.TYPE, ConnectionManagementAuthorityType.TYPE});
        }
    }

    /**
     * 根据数据连接id删除数据连接
     *
     * @param connectionId 数据连接id
     * @throws Exception 数据连接不存在、不是数据连接管理者、数据连接正在被编辑时会抛出异常
     */
    @Override
    public void deleteConnectionInfoById(String userId, String connectionId) throws Exception {

        final ConnectionCreationInfo info = ConnectionCreateInfoConfig.getInstance().getConnection(connectionId);
        // A non-null status from the state hub means the connection is held for editing. Its
        // lockedBy value is passed to the exception so the caller can see who holds it.
        ConnectionStatus connectionStatus = (ConnectionStatus) ConfigService.getInstance().getConnectionStateHubService().get(connectionId);
        // Checks run in this order: existence, then management right, then edit lock. Nothing is
        // removed unless all three pass.
        if (info == null) {
            throw new ConnectionNotExistException();
        }
        if (!this.hasManagementAuthority(userId, connectionId)) {
            throw new NoPrivilegeException();
        }
        if (ConfigService.getInstance().getConnectionStateHubService().get(connectionId) != null) {
            throw new ConnectionUnderEditException(connectionStatus.getLockedBy());
        }
        // The update's result is not checked here; the operation log below is submitted after the
        // call returns.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // The connection is removed by name and its metadata by id, inside the same
                // update.
                ConnectionConfig.getInstance().removeConnection(info.getConnectionName());
                ConnectionCreateInfoConfig.getInstance().removeConnection(connectionId);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{ConnectionConfig.class, ConnectionCreateInfoConfig.class};
            }
        });
        //写入操作日志
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Data_Connection", "Dec-Data_Connection", info.getConnectionName(), "Dec-Log_Delete"));

    }

    /**
     * Validates the name the same way add and update do. For an existing connection (non-empty id)
     * the check runs only if the name changed; for a new one it always runs. It then builds a
     * connection from the bean and opens it. If the dialect reports schema support, the schema
     * names are returned sorted; otherwise an empty array is returned. Example: id "abc" stored as
     * "sales" and submitted as "sales" skips the duplicate check.
     */
    @Override
    public String[] testDataConnection(ConnectionInfoBean connectionInfoBean) throws Exception {
        //创建时检查名字不重复
        String connectionId = connectionInfoBean.getConnectionId();
        if (StringUtils.isNotEmpty(connectionId)) {
            ConnectionCreationInfo info = ConnectionCreateInfoConfig.getInstance().getConnection(connectionInfoBean.getConnectionId());
            if (!ComparatorUtils.equals(connectionInfoBean.getConnectionName(), info.getConnectionName())) {
                if (checkConnectionNameExist(connectionInfoBean.getConnectionName())) {
                    throw new DuplicatedNameException("Dec-Error_Connection_Name_Exists");
                }
            }
        } else {
            if (checkConnectionNameExist(connectionInfoBean.getConnectionName())) {
                throw new DuplicatedNameException("Dec-Error_Connection_Name_Exists");
            }
        }
        String password = getConnectionPassword(connectionInfoBean);
        // The connection built here is only probed, never stored.
        JDBCDatabaseConnection jdbcDatabaseConnection = converterBean2Connection(connectionInfoBean, password);
        if (isNeedSchema(jdbcDatabaseConnection)) {
            String[] result = DataCoreUtils.getDatabaseSchema(jdbcDatabaseConnection);
            // The array is sorted in place, so schema names reach the client in natural String
            // order.
            Arrays.sort(result);
            return result;
        }
        return new String[]{};

    }

    /**
     * Grants each given authority type on the named connection to the user. It is called after a
     * successful add or update.
     */
    public abstract void updateConnectionAuthority(String userId, String connectionName, AuthorityType[] authorityTypes) throws Exception;

    /**
     * Attaches the user's privilege details to each bean and returns the array.
     */
    public abstract ConnectionInfoBean[] setPrivilegeDetailBean(String userId, ConnectionInfoBean[] connectionInfoBeans) throws Exception;

    /**
     * Decides whether the user may update or delete the connection with this id. Both operations
     * call it before writing anything.
     */
    public abstract boolean hasManagementAuthority(String userId, String connectionId) throws Exception;

    /**
     * Scans the metadata values comparing names, because the map is keyed by id rather than by
     * name. If nothing matches, a record with a fresh id and "designer" as both creator and
     * database type is persisted in its own update and returned, so later listings find it. The
     * passed map itself is not changed.
     */
    public ConnectionCreationInfo getCreateInfoByName(String name, Map<String, ConnectionCreationInfo> infoMap) throws Exception {
        for (Map.Entry<String, ConnectionCreationInfo> info : infoMap.entrySet()) {
            if (ComparatorUtils.equals(info.getValue().getConnectionName(), name)) {
                return info.getValue();
            }
        }
        //没有创建信息时补一条来源为设计器的记录
        ConnectionCreationInfo info = new ConnectionCreationInfo();
        info.setId(UUIDUtil.generate());
        info.setConnectionName(name);
        info.setCreator("designer");
        info.setDatabaseType("designer");
        Configurations.update(new Worker() {
            @Override
            public void run() {
                ConnectionCreateInfoConfig.getInstance().addConnection(info.getId(), info);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{ConnectionCreateInfoConfig.class};
            }
        });
        return info;
    }

    /**
     * Copies only the metadata fields; connection details are filled in afterwards by
     * converterConnection2Bean.
     */
    public ConnectionInfoBean converterCreateInfo2Bean(String id, ConnectionCreationInfo info) {
        ConnectionInfoBean bean = new ConnectionInfoBean();
        bean.setConnectionId(id);
        bean.setDatabaseType(info.getDatabaseType());
        bean.setConnectionName(info.getConnectionName());
        bean.setCreator(info.getCreator());
        bean.setQueryType(info.getQueryType());
        return bean;
    }

    /**
     * Fills connection details into the given bean and returns that same bean. Without
     * isIncludePassword, the password becomes a fixed mask when one is set, or an empty string
     * when none is. The client can therefore tell whether a password exists without seeing it.
     */
    public ConnectionInfoBean converterConnection2Bean(ConnectionInfoBean bean, JDBCDatabaseConnection connection, boolean isIncludePassword) {
        if (isIncludePassword) {
            bean.setPassword(connection.getPassword());
        } else {
            bean.password(StringUtils.isNotEmpty(connection.getPassword()) ? "********" : "");
        }
        // For Kerberos authentication, authType is "kerberos" and principal and keyPath come from
        // the KerberosAuthentication. For any other type all three are empty strings, which
        // converterBean2Connection reads as normal authentication.
        return bean.newCharsetName(connection.getNewCharsetName())
                .originalCharsetName(connection.getOriginalCharsetName())
                .database(connection.getDatabase())
                .user(connection.getUser())
                .driver(connection.getDriver())
                .maxActive(connection.getDbcpAttr().getMaxActive())
                .testOnBorrow(connection.getDbcpAttr().isTestOnBorrow())
                .schema(connection.getSchema())
                .validationQuery(connection.getDbcpAttr().getValidationQuery())
                .url(connection.getURL())
                .authType(connection.getAuthentication().type() == AuthenticationType.KERBEROS ? "kerberos" : "")
                .principal(connection.getAuthentication().type() == AuthenticationType.KERBEROS ? ((KerberosAuthentication) connection.getAuthentication()).getPrincipal() : "")
                .keyPath(connection.getAuthentication().type() == AuthenticationType.KERBEROS ? ((KerberosAuthentication) connection.getAuthentication()).getKeyPath() : "");
    }

    /**
     * Any non-empty authType selects Kerberos, whatever its value; an empty or null authType means
     * user name and password. The password argument is the already resolved plain password. It is
     * stored both in the authentication and on the connection itself.
     */
    public JDBCDatabaseConnection converterBean2Connection(ConnectionInfoBean bean, String password) {
        JDBCDatabaseConnection connection = new JDBCDatabaseConnection();
        if (StringUtils.isNotEmpty(bean.getAuthType())) {
            connection.setAuthentication(new KerberosAuthentication(bean.getPrincipal(), bean.getKeyPath()));
        } else {
            connection.setAuthentication(new NormalAuthentication(bean.getUser(), password));
        }
        DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
        attr.setMaxActive(bean.getMaxActive());
        attr.setTestOnBorrow(bean.isTestOnBorrow());
        attr.setValidationQuery(bean.getValidationQuery());
        connection.setDbcpAttr(attr);
        connection.setSchema(bean.getSchema());
        connection.setDriver(bean.getDriver());
        connection.setPassword(password);
        connection.setURL(bean.getUrl());
        connection.setUser(bean.getUser());
        connection.setOriginalCharsetName(bean.getOriginalCharsetName());
        connection.setNewCharsetName(bean.getNewCharsetName());
        return connection;
    }

    /**
     * No id is set on the result; the caller supplies it as the key when storing.
     */
    public ConnectionCreationInfo converterBean2CreateInfo(ConnectionInfoBean bean) {
        ConnectionCreationInfo createInfo = new ConnectionCreationInfo();
        createInfo.setConnectionName(bean.getConnectionName());
        createInfo.setCreator(bean.getCreator());
        createInfo.setDatabaseType(bean.getDatabaseType());
        createInfo.setQueryType(bean.getQueryType());
        return createInfo;
    }

    /**
     * The check is an exact key match against the JDBC connections in ConnectionConfig, which are
     * keyed by name.
     */
    private boolean checkConnectionNameExist(String connectionName) throws Exception {
        Map<String, JDBCDatabaseConnection> connectionMap = ConnectionConfig.getInstance().getDesignateConnections(JDBCDatabaseConnection.class);
        return connectionMap.containsKey(connectionName);
    }

    //是否需要模式
    private boolean isNeedSchema(JDBCDatabaseConnection c) throws Exception {
        // Opens a real connection and asks the dialect generated for it and its driver whether the
        // database has schemas. If the failure's cause shows the driver is missing,
        // DriverNotFoundException replaces the original error. Any other failure is logged and
        // rethrown. The finally block closes the connection on every path.
        Connection con = null;

        try {
            con = c.createConnection();
            Dialect dialect = DialectFactory.generateDialect(con, c.getDriver());
            return (Boolean) dialect.execute(DialectKeyConstants.CHECK_HAS_SCHEMA_KEY);
        } catch (Exception e) {
            if (WebServiceUtils.lackDriver(e.getCause(), c.getDriver())) {
                throw new DriverNotFoundException();
            }
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.closeConnection(con);
        }

    }

    private String getConnectionPassword(ConnectionInfoBean connectionInfoBean) {
        String password;
        //如果是默认密码（即密码没改），那么直接使用连接原来的密码，不用解码, 否则，直接解码
        if (WebServiceUtils.isDefaultPassword(connectionInfoBean.getPassword())) {
            // On the default path the stored connection is found by id in the metadata, then by
            // name in ConnectionConfig. The bean must therefore carry the id of a connection that
            // is already stored.
            ConnectionCreationInfo connectionInfo = ConnectionCreateInfoConfig.getInstance().getConnection(connectionInfoBean.getConnectionId());
            final JDBCDatabaseConnection connect = (JDBCDatabaseConnection) ConnectionConfig.getInstance().getConnection(connectionInfo.getConnectionName());
            password = connect.getPassword();
        } else {
            password = WebServiceUtils.getBase64DecodeStr(connectionInfoBean.getPassword());
        }
        return password;
    }
}
