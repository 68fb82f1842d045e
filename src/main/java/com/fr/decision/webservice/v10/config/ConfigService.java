/*
 * Reads and writes the decision platform's settings: basic server parameters, mail, caches,
 * SQL-injection protection, lifecycle and release limits, warnings, login, appearance, themes and
 * the user data set. Each reader builds a fresh bean from the current configuration singletons.
 * Each writer wraps its assignments in a Worker passed to Configurations.update, and the Worker's
 * targets() lists the configuration classes that run() writes. Many writers also submit an
 * OperateMessage to the metric registry. Data-connection calls go to the per-user connection
 * controller, and editing a connection uses a cluster lock plus a TTL entry in a state hub:
 * openConnection creates the entry, updateConnectionStatus reads it to keep it alive, and
 * shutdownConnection deletes it.
 */
package com.fr.decision.webservice.v10.config;

import com.fr.base.EmailManager;
import com.fr.base.ServerConfig;
import com.fr.cache.CacheConfiguration;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.lock.ClusterLock;
import com.fr.config.Configuration;
import com.fr.config.DayOfWeek;
import com.fr.config.EmailServerConfig;
import com.fr.config.ServerPreferenceConfig;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.config.LifecycleConfig;
import com.fr.data.pool.info.PoolInfo;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.basic.LoginConfig;
import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.config.ClusterExceptionWarningConfig;
import com.fr.decision.config.ConnectionCreateInfoConfig;
import com.fr.decision.config.ConnectionCreationInfo;
import com.fr.decision.config.DataUpdateMsgConfig;
import com.fr.decision.config.Encryption;
import com.fr.decision.config.EncryptionConfig;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.IntelliReleaseConfig;
import com.fr.decision.config.LoginVerificationConfig;
import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.decision.config.PreventSqlInjConfig;
import com.fr.decision.config.PrewarningConfig;
import com.fr.decision.config.Proxys;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.fun.ThemeVariousProvider;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.config.BasicParamBean;
import com.fr.decision.webservice.bean.config.CacheConfigBean;
import com.fr.decision.webservice.bean.config.ClusterExceptionWarningBean;
import com.fr.decision.webservice.bean.config.ConnectionInfoBean;
import com.fr.decision.webservice.bean.config.DataUpdateMsgBean;
import com.fr.decision.webservice.bean.config.EmailConfigBean;
import com.fr.decision.webservice.bean.config.FolderIconBean;
import com.fr.decision.webservice.bean.config.IntelliReleaseConfigBean;
import com.fr.decision.webservice.bean.config.LifecycleConfigBean;
import com.fr.decision.webservice.bean.config.LoginAppearanceConfigBean;
import com.fr.decision.webservice.bean.config.LoginConfigBean;
import com.fr.decision.webservice.bean.config.PSIConfigBean;
import com.fr.decision.webservice.bean.config.PrewarningConfigBean;
import com.fr.decision.webservice.bean.config.StyleConfigBean;
import com.fr.decision.webservice.bean.config.ThemeConfigBean;
import com.fr.decision.webservice.bean.connection.ConnectionStatus;
import com.fr.decision.webservice.bean.user.UserDataSetBean;
import com.fr.decision.webservice.exception.general.ConnectionNotExistException;
import com.fr.decision.webservice.exception.general.ConnectionUnderEditException;
import com.fr.decision.webservice.exception.general.FunctionNotSupportException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.register.RegisterService;
import com.fr.file.CacheConfig;
import com.fr.file.ConnectionConfig;
import com.fr.general.CloudCenterConfig;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.manage.PluginManager;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Track;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;
import com.fr.transaction.WorkerAdaptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 平台各项配置的读取与设置
 */
@EnableMetrics
public class ConfigService {
    /**
     * Filled lazily by getInstance. It is volatile so the double-checked locking there never lets
     * a thread see a half-built reference.
     */
    private static volatile ConfigService instance = null;

    /**
     * Passed as the time-to-live argument whenever openConnection stores an edit status. The
     * Javadoc of updateConnectionStatus says its periodic read keeps such an entry alive.
     */
    private static final int EDIT_STATUS_TIME_TO_LIVE = 45000;

    /**
     * State hub obtained under the service name "connection". Entries are keyed by connection id
     * and hold the ConnectionStatus of whoever is editing that connection. openConnection,
     * updateConnectionStatus and shutdownConnection all share it, and getConnectionStateHubService
     * exposes it.
     */
    private StateHubService connectionStateHubService = StateHubManager.applyForService("connection");

    /**
     * Double-checked singleton. The first null check avoids locking once the instance exists, and
     * the second, inside the class lock, stops two racing threads from each building one. Callers
     * get whatever Proxys.getProxy returns for a new ConfigService, not the bare object.
     */
    public static ConfigService getInstance() {
        if (instance == null) {
            synchronized (ConfigService.class) {
                if (instance == null) {
                    instance = Proxys.getProxy(new ConfigService());
                }
            }
        }
        return instance;
    }

    /**
     * Gathers the settings from ServerConfig, ServerPreferenceConfig, MigrationContext and
     * CloudCenterConfig into one bean. The first day of week is turned into its conf value, which
     * setBasicParam turns back with DayOfWeek.of.
     */
    public BasicParamBean getBasicParam() throws Exception {
        BasicParamBean basicParamBean = new BasicParamBean();

        basicParamBean.setServerCharSet(ServerConfig.getInstance().getServerCharset());
        basicParamBean.setServletPathName(ServerConfig.getInstance().getServletName());
        basicParamBean.setResourceServerPath(ServerPreferenceConfig.getInstance().getResServerPath());
        basicParamBean.setSupportGzip(ServerPreferenceConfig.getInstance().isSupportGzip());
        basicParamBean.setUseResServer(ServerPreferenceConfig.getInstance().isUseResServer());
        basicParamBean.setTransferred(MigrationContext.getInstance().isAlreadyTransferred());
        basicParamBean.setCloudCenter(CloudCenterConfig.getInstance().isOnline());
        basicParamBean.setFirstDayOfWeek(ServerPreferenceConfig.getInstance().getFirstDayOfWeek().getConf());
        return basicParamBean;
    }

    /**
     * Writes every field of the bean back except the transferred flag, which is read-only here
     * because it comes from MigrationContext. Values are stored as given, with no checks in this
     * method.
     */
    public void setBasicParam(final BasicParamBean basic) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                ServerConfig.getInstance().setServerCharset(basic.getServerCharSet());
                ServerConfig.getInstance().setServletName(basic.getServletPathName());
                ServerPreferenceConfig.getInstance().setResServerPath(basic.getResourceServerPath());
                ServerPreferenceConfig.getInstance().setSupportGzip(basic.isSupportGzip());
                ServerPreferenceConfig.getInstance().setUseResServer(basic.isUseResServer());
                // DayOfWeek.of converts the numeric value from the bean, the reverse of getConf in
                // getBasicParam. For any value that getBasicParam produced, the round trip gives
                // back the same day.
                ServerPreferenceConfig.getInstance().setFirstDayOfWeek(DayOfWeek.of(basic.getFirstDayOfWeek()));
                CloudCenterConfig.getInstance().setOnline(basic.isCloudCenter());

                // The operation-log entry is submitted inside run(), after all the assignments, so
                // a logged update is one whose assignments have all been executed.
                MetricRegistry.getMetric().submit(
                        OperateMessage.build(
                                "Dec-Manage_PlatformModule",
                                "Dec-System_Normal",
                                "Dec-System_Normal_Param",
                                "Dec-Log_Update"
                        )
                );
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                // Lists all three configuration classes that run() writes. A setter added to run()
                // for some other configuration class would have to add that class here too.
                return new Class[]{ServerConfig.class, CloudCenterConfig.class, ServerPreferenceConfig.class};
            }
        });
    }

    /**
     * 获取邮件配置
     *
     * @return EmailConfigBean电子邮件配置封装类
     * @throws Exception
     */
    public EmailConfigBean getEmailConfig() throws Exception {
        // The stored password is never returned. When one is set, the bean carries a fixed run of
        // eight asterisks instead; when none is set, the password field is left untouched.
        EmailConfigBean emailConfigBean = new EmailConfigBean();

        emailConfigBean.setHost(EmailServerConfig.getInstance().getMailHost());
        emailConfigBean.setPort(EmailServerConfig.getInstance().getPort());
        emailConfigBean.setEncryption(EmailServerConfig.getInstance().getEncryptionMethod());
        if (com.fr.stable.StringUtils.isNotEmpty(EmailServerConfig.getInstance().getPassword())) {
            emailConfigBean.setPassword("********");
        }
        emailConfigBean.setUsername(EmailServerConfig.getInstance().getUser());
        emailConfigBean.setToAddress(EmailServerConfig.getInstance().getToEmailAddress());
        emailConfigBean.setFromAddress(EmailServerConfig.getInstance().getFromEmailAddress());

        return emailConfigBean;
    }

    /**
     * Copies the mail settings into EmailServerConfig and then resets the mail manager's
     * properties, all inside one configuration update that targets EmailServerConfig.
     */
    public void setEmailConfig(final EmailConfigBean email) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                EmailServerConfig.getInstance().setMailHost(email.getHost());
                EmailServerConfig.getInstance().setPort(email.getPort());
                // When isDefaultPassword reports the incoming value as the default, the stored
                // password stays as it is. Any other value is Base64-decoded and stored. A client
                // that sends back the masked value from getEmailConfig unchanged therefore does
                // not overwrite the password, provided that check recognises the mask.
                if (!WebServiceUtils.isDefaultPassword(email.getPassword())) {
                    EmailServerConfig.getInstance().setPassword(WebServiceUtils.getBase64DecodeStr(email.getPassword()));
                }
                EmailServerConfig.getInstance().setUser(email.getUsername());
                EmailServerConfig.getInstance().setEncryptionMethod(email.getEncryption());
                EmailServerConfig.getInstance().setFromEmailAddress(email.getFromAddress());
                EmailServerConfig.getInstance().setToEmailAddress(email.getToAddress());

                // Runs after all the fields are assigned, so the reset sees the new host, port,
                // user, password and encryption method rather than a mix of old and new.
                EmailManager.getInstance().resetMailProperties();

                MetricRegistry.getMetric().submit(
                        OperateMessage.build(
                                "Dec-Manage_PlatformModule",
                                "Dec-User_Email",
                                "Dec-Mail_Account",
                                "Dec-Log_Update"
                        )
                );
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{EmailServerConfig.class};
            }
        });
    }

    /**
     * Sends a test mail with an EmailManager built only from the bean. Nothing is written to
     * EmailServerConfig, so the settings can be tried before they are saved. Exceptions from
     * sending reach the caller unchanged.
     */
    public void testEmailConnection(final EmailConfigBean emailTest, final Locale locale) throws Exception {
            EmailManager emailManager = new EmailManager();

            emailManager.setMailHost(emailTest.getHost());
            emailManager.setPort(emailTest.getPort());
            emailManager.setEncryptionMethod(emailTest.getEncryption());
            emailManager.setUser(emailTest.getUsername());
            // The same default-password rule as in setEmailConfig applies. If the client sent the
            // default value, the test uses the password already saved; otherwise it decodes the
            // Base64 value that was sent.
            if (WebServiceUtils.isDefaultPassword(emailTest.getPassword())) {
                emailManager.setPassword(EmailServerConfig.getInstance().getPassword());
            } else {
                emailManager.setPassword(WebServiceUtils.getBase64DecodeStr(emailTest.getPassword()));
            }
            emailManager.setFromEmailAddress(emailTest.getFromAddress());
            // The recipient comes from the bean's to-address, and the locale is passed through to
            // sendTestMail.
            emailManager.sendTestMail(emailTest.getToAddress(), locale);
    }

    /**
     * Reports the four shared data-set cache limits from the current DbConfig. The eviction policy
     * is returned as its toString form, which is the string setCacheConfig passes back to
     * setMemoryStoreEvictionPolicy.
     */
    public CacheConfigBean getCacheConfig() throws Exception {
        CacheConfigBean bean = new CacheConfigBean();
        bean.setSharingDataSetMax(CacheConfig.getInstance().getDbConfig().getMaxElementsInMemory());
        bean.setCachePrinciple(CacheConfig.getInstance().getDbConfig().getMemoryStoreEvictionPolicy().toString());
        bean.setIdleMax(CacheConfig.getInstance().getDbConfig().getTimeToIdleSeconds());
        bean.setLiveMax(CacheConfig.getInstance().getDbConfig().getTimeToLiveSeconds());

        return bean;
    }

    /**
     * Plain read of the always-reload-template flag. Its writer is setCacheReloadTemplate.
     */
    public boolean getCacheReloadTemplate() throws Exception {
        return CacheConfig.getInstance().isAlwaysReloadTpl();
    }

    /**
     * Stores the flag and logs it. The last log key depends on the value: true records the open
     * key and false the close key.
     */
    public void setCacheReloadTemplate(final boolean reload) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                CacheConfig.getInstance().setAlwaysReloadTpl(reload);

                MetricRegistry.getMetric().submit(
                        OperateMessage.build(
                                "Dec-Manage_PlatformModule",
                                "Dec-System_Cache",
                                "Dec-System-Always_Reload_Template",
                                reload ? "Dec-Log_Open" : "Dec-Log_Close"
                        )
                );
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{CacheConfig.class};
            }
        });
    }

    /**
     * 设置数据集缓存
     *
     * @param bean
     * @throws Exception
     */
    public void setCacheConfig(final CacheConfigBean bean) throws Exception {
        // Builds a new CacheConfiguration and replaces DbConfig with it. Only the four values from
        // the bean are set on the new object, so any other property of the previous configuration
        // takes whatever default CacheConfiguration has.
        Configurations.update(new Worker() {
            @Override
            public void run() {

                CacheConfiguration configuration = new CacheConfiguration();
                configuration.setMaxElementsInMemory(bean.getSharingDataSetMax());
                // The principle arrives as a string, and here it is passed straight to
                // setMemoryStoreEvictionPolicy.
                configuration.setMemoryStoreEvictionPolicy(bean.getCachePrinciple());
                configuration.setTimeToIdleSeconds(bean.getIdleMax());
                configuration.setTimeToLiveSeconds(bean.getLiveMax());
                CacheConfig.getInstance().setDbConfig(configuration);

                MetricRegistry.getMetric().submit(
                        OperateMessage.build(
                                "Dec-Manage_PlatformModule",
                                "Dec-System_Cache",
                                "Dec-System-Cache_Dataset_Share",
                                "Dec-Log_Update"
                        )
                );
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{CacheConfig.class};
            }
        });
    }

    /**
     * 数据库信息列表
     *
     * @param currentUserId 请求发起用户的userId
     * @return List<ConnectionInfoBean> 数据库信息列表
     */
    public List<ConnectionInfoBean> getJDBCDatabaseConnectionsConfig(String currentUserId) throws Exception {
        // Delegates to the connection controller chosen for this user. The empty string and true
        // are forwarded unchanged, and the controller's array is wrapped into a List. The
        // with-no-password variant differs only by passing false.
        ConnectionInfoBean[] connectionInfoBeans = ControllerFactory.getInstance().getConnectionController(currentUserId).getConnections(currentUserId, "", true);
        return ArrayUtils.toList(connectionInfoBeans);

    }

    /**
     * The same lookup as getJDBCDatabaseConnectionsConfig(String) with the last argument false,
     * returned as the raw array.
     */
    public ConnectionInfoBean[] getJDBCDatabaseConnectionsWithNoPassword(String currentUserId) throws Exception {
        return ControllerFactory.getInstance().getConnectionController(currentUserId).getConnections(currentUserId, "", false);

    }

    /**
     * 数据库信息列表(根据用户拥有数据连接权限过滤)
     *
     * @param currentUserId 当前用户id
     * @param authorityType 连接权限
     * @return List<ConnectionInfoBean> 数据库信息列表
     */
    public List<ConnectionInfoBean> getJDBCDatabaseConnectionsConfig(String currentUserId, int authorityType) throws Exception {
        // Like the one-argument version, but the integer is first turned into an AuthorityType
        // with fromInteger and passed on so the controller can filter by that permission.
        ConnectionInfoBean[] connectionInfoBeans = ControllerFactory.getInstance().getConnectionController(currentUserId).getConnections(currentUserId, "", AuthorityType.fromInteger(authorityType), true);
        return ArrayUtils.toList(connectionInfoBeans);
    }

    /**
     * The filtered lookup with the last argument false, returned as an array rather than a List.
     */
    public ConnectionInfoBean[] getJDBCDatabaseConnectionsWithNoPassword(String currentUserId, int authorityType) throws Exception {
        return ControllerFactory.getInstance().getConnectionController(currentUserId).getConnections(currentUserId, "", AuthorityType.fromInteger(authorityType), false);
    }

    /**
     * Adds through the per-user controller. If the controller throws, the log call below is never
     * reached.
     */
    public void addConnectionInfo(String currentUserId, ConnectionInfoBean bean) throws Exception {
        ControllerFactory.getInstance().getConnectionController(currentUserId).addConnectionInfo(currentUserId, bean);

        //记录数据连接操作日志
        createOperateMessage(bean.getConnectionName());
    }

    @Track
    private OperateMessage createOperateMessage(String connectionName) {
        return OperateMessage.build("Dec-Data_Connection", "Dec-Data_Connection", connectionName, "Dec-Log_Add");
    }

    /**
     * Updates through the controller first and logs only if that call returns normally. The
     * connection name in the log comes from the bean, not from stored data.
     */
    public void updateConnectionInfo(String currentUserId, ConnectionInfoBean bean) throws Exception {
        ControllerFactory.getInstance().getConnectionController(currentUserId).updateConnectionInfo(currentUserId, bean);

        //记录数据连接操作日志
        MetricRegistry.getMetric().submit(
                OperateMessage.build(
                        "Dec-Data_Connection",
                        "Dec-Data_Connection",
                        bean.getConnectionName(),
                        "Dec-Log_Update"
                )
        );
    }

    /**
     * Delegates deletion by id. Unlike add and update, no operation message is built here.
     */
    public void deleteConnectionInfoById(String currentUserId, String connectionId) throws Exception {
        ControllerFactory.getInstance().getConnectionController(currentUserId).deleteConnectionInfoById(currentUserId, connectionId);
    }


    /**
     * 将指定的数据库连接标记为由该用户编辑中
     *
     * @param userName     编辑的用户名
     * @param connectionId 连接的id
     * @return ConnectionStatus 连接编辑状态
     */
    public ConnectionStatus openConnection(String userName, String connectionId) throws Exception {

        // The lock is looked up by the connection id. Two users opening different connections do
        // not block each other, while opening the same connection is serialised across the
        // cluster.
        ClusterLock clusterLock = ClusterBridge.getLockFactory().get(
                connectionId
        );

        try {
            // Holding the lock makes the existence check, the check for an existing status and the
            // put below one step. Without it, two users could both find no status and both store
            // one.
            clusterLock.lock();

            // A connection that has no creation info is rejected before any state is touched.
            ConnectionCreationInfo info = ConnectionCreateInfoConfig.getInstance().getConnection(connectionId);
            if (info == null) {
                throw new ConnectionNotExistException();
            }

            ConnectionStatus status = new ConnectionStatus();
            //不允许覆盖
            ConnectionStatus old = (ConnectionStatus) connectionStateHubService.get(connectionId);
            // An existing entry is never replaced. If user A opens connection c1 and user B then
            // opens c1 before A's entry expires or is deleted, B gets ConnectionUnderEditException
            // carrying A's name, and A's entry is left as it was.
            if (old != null) {
                throw new ConnectionUnderEditException(old.getLockedBy());
            }

            status.setLockedBy(userName);
            status.setConnectionId(connectionId);

            // The status is stored with the edit time-to-live, so an editor that stops calling
            // updateConnectionStatus drops out once the entry expires.
            connectionStateHubService.put(connectionId, status, EDIT_STATUS_TIME_TO_LIVE);


            return status;

        } catch (Exception e) {

            // Every failure, including the two exceptions thrown on purpose above, is logged and
            // then rethrown, so callers still see the original exception.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw e;

        } finally {
            // The unlock runs on both the return path and the exception path, so one failed open
            // does not leave the connection's cluster lock held.
            clusterLock.unlock();
        }
    }

    /**
     * Gives other code access to the same "connection" state hub that this class reads and writes.
     */
    public StateHubService getConnectionStateHubService() {
        return connectionStateHubService;
    }


    /**
     * 读取一次连接编辑状态，用于保持其存活
     *
     * @param connectionId 连接id
     */
    public void updateConnectionStatus(String connectionId) throws Exception {
        // The value read is thrown away. The call only touches the entry, which the Javadoc says
        // keeps it alive.
        connectionStateHubService.get(connectionId);
    }


    /**
     * 关闭正在编辑的数据库连接
     *
     * @param connectionId 连接的id
     */
    public void shutdownConnection(String connectionId) throws Exception {
        // Deletes the entry only when one exists. No user name is taken, so the entry is removed
        // whoever holds it. Calling this for a connection that is not being edited has no effect.
        ConnectionStatus connectionStatus = (ConnectionStatus) connectionStateHubService.get(connectionId);
        if (connectionStatus != null) {
            connectionStateHubService.delete(connectionId);
        }

    }


    /**
     * 测试数据连接
     *
     * @param currentUserId 请求发起用户的userId
     * @param bean          连接信息
     * @return String 测试连接的结果
     */
    public String[] testDataConnection(String currentUserId, ConnectionInfoBean bean) throws Exception {
        // Passes the bean straight to the per-user controller and returns its result array
        // unchanged. No state hub entry or log is involved.
        return ControllerFactory.getInstance().getConnectionController(currentUserId).testDataConnection(bean);
    }

    /**
     * 获取防SQL注入的配置设置
     *
     * @return PSIConfigBean
     */
    public PSIConfigBean getPSIConfig() {
        // Copies both protections into one bean: the forbidden-keyword switch with its selected,
        // custom and unselected word lists, and the escape switch with its selected, custom and
        // unselected characters.
        PSIConfigBean psiConfigBean = new PSIConfigBean();
        psiConfigBean.setUseForbidWord(PreventSqlInjConfig.getInstance().isUseForbidWord());
        psiConfigBean.setCustomForbidWord(PreventSqlInjConfig.getInstance().getCustomForbidWords());
        psiConfigBean.setSelectedForbidWord(PreventSqlInjConfig.getInstance().getForbidWords());
        psiConfigBean.setUnselectedForbidWord(PreventSqlInjConfig.getInstance().getUnselectedForbidWords());

        psiConfigBean.setUseEscapeSpecialChar(PreventSqlInjConfig.getInstance().isUseEscapeSpecialChar());
        psiConfigBean.setSelectedSpecialChar(PreventSqlInjConfig.getInstance().getSpecialChars());
        psiConfigBean.setCustomSpecialChar(PreventSqlInjConfig.getInstance().getCustomSpecialChars());
        psiConfigBean.setUnselectedSpecialChar(PreventSqlInjConfig.getInstance().getUnselectedSpecialChars());

        return psiConfigBean;
    }

    /**
     * 防SQL注入的开关设置
     *
     * @param bean
     */
    public void setPSIConfig(final PSIConfigBean bean) {
        // Changes only the two switches. The word and character lists are written by setPSIKeyword
        // and setPSIEscapedChars.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Writes and logs only when the requested value differs from the current one. If
                // keywords are already on and the bean also says on, nothing is written or logged;
                // going from off to on writes and logs the open key.
                if (PreventSqlInjConfig.getInstance().isUseForbidWord() != bean.isUseForbidWord()) {
                    PreventSqlInjConfig.getInstance().setUseForbidWord(bean.isUseForbidWord());

                    MetricRegistry.getMetric().submit(
                            OperateMessage.build(
                                    "Dec-Security_Manage",
                                    "Dec-System_Sql_Injection_Prevention",
                                    "Dec-System-Forbid_Keyword",
                                    bean.isUseForbidWord() ? "Dec-Log_Open" : "Dec-Log_Close"
                            )
                    );
                }
                // The same change-only rule for the escape switch. It is checked separately, so
                // one call can log zero, one or two entries.
                if (PreventSqlInjConfig.getInstance().isUseEscapeSpecialChar() != bean.isUseEscapeSpecialChar()) {
                    PreventSqlInjConfig.getInstance().setUseEscapeSpecialChar(bean.isUseEscapeSpecialChar());

                    MetricRegistry.getMetric().submit(
                            OperateMessage.build(
                                    "Dec-Security_Manage",
                                    "Dec-System_Sql_Injection_Prevention",
                                    "Dec-System-SqlInj_Escape_String",
                                    bean.isUseEscapeSpecialChar() ? "Dec-Log_Open" : "Dec-Log_Close"
                            )
                    );
                }
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{PreventSqlInjConfig.class};
            }
        });
    }

    /**
     * 禁用字符设置
     *
     * @param psi
     */
    public void setPSIKeyword(final PSIConfigBean psi) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Replaces the selected and custom forbidden words with the bean's lists. The
                // unselected list is not written here, and a log entry is submitted every time
                // whether or not anything changed.
                PreventSqlInjConfig.getInstance().setForbidWords(psi.getSelectedForbidWord());
                PreventSqlInjConfig.getInstance().setCustomForbidWords(psi.getCustomForbidWord());
                MetricRegistry.getMetric().submit(
                        OperateMessage.build(
                                "Dec-Security_Manage",
                                "Dec-System_Sql_Injection_Prevention",
                                "Dec-System-Forbidden_Keyword",
                                "Dec-Log_Update"
                        )
                );
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{PreventSqlInjConfig.class};
            }
        });
    }

    /**
     * 转义字符设置
     *
     * @param psi
     */
    public void setPSIEscapedChars(final PSIConfigBean psi) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Replaces the selected and custom escape characters. The unselected characters
                // stay as they are, and the log is submitted on every call.
                PreventSqlInjConfig.getInstance().setSpecialChars(psi.getSelectedSpecialChar());
                PreventSqlInjConfig.getInstance().setCustomSpecialChars(psi.getCustomSpecialChar());
                MetricRegistry.getMetric().submit(
                        OperateMessage.build(
                                "Dec-Security_Manage",
                                "Dec-System_Sql_Injection_Prevention",
                                "Dec-System_SqlInj_Escape_Char",
                                "Dec-Log_Update"
                        )
                );
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{PreventSqlInjConfig.class};
            }
        });
    }


    /**
     * 获取生命周期配置
     *
     * @return 设置信息
     * @throws Exception
     */
    public LifecycleConfigBean getLifecycleConfig() throws Exception {
        // Wraps the single lifecycle value in a bean.
        LifecycleConfigBean bean = new LifecycleConfigBean();
        bean.setLifeCycle(LifecycleConfig.getInstance().getLifeCycle());

        return bean;
    }

    /**
     * Writes the lifecycle value. No operation log is submitted for this change.
     */
    public void setLifecycleConfig(final LifecycleConfigBean bean) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                LifecycleConfig.getInstance().setLifeCycle(bean.getLifeCycle());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{LifecycleConfig.class};
            }
        });
    }

    /**
     * 获取智能释放配置
     *
     * @return 设置信息
     * @throws Exception exception
     */
    public IntelliReleaseConfigBean getIntelliReleaseConfig() throws Exception {
        // Copies all seven intelligent-release fields: the life-keep time and its switch, the
        // maximum cell count and its switch, the queue memory percent, the memory-alarm switch and
        // the message.
        IntelliReleaseConfigBean bean = new IntelliReleaseConfigBean();
        bean.setLifeKeepTime(IntelliReleaseConfig.getInstance().getLifeKeepTime());
        bean.setMaxCellNumber(IntelliReleaseConfig.getInstance().getMaxCellNumber());
        bean.setQueueMemoryPercent(IntelliReleaseConfig.getInstance().getQueueMemoryPercent());
        bean.setMemoryAlarmOpen(IntelliReleaseConfig.getInstance().isMemoryAlarmOpen());
        bean.setIsLifeKeepOpen(IntelliReleaseConfig.getInstance().isLifeKeepOpen());
        bean.setIsMaxCellOpen(IntelliReleaseConfig.getInstance().isMaxCellOpen());
        bean.setMessage(IntelliReleaseConfig.getInstance().getMessage());

        return bean;
    }

    /**
     * 设置智能释放
     *
     * @throws Exception exception
     */
    public void setIntelliReleaseConfig(final IntelliReleaseConfigBean bean) throws Exception {
        // Writes the same seven fields that getIntelliReleaseConfig reads, with no range checks on
        // the time, the cell count or the percent, and without submitting an operation log.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                IntelliReleaseConfig.getInstance().setLifeKeepTime(bean.getLifeKeepTime());
                IntelliReleaseConfig.getInstance().setLifeKeepOpen(bean.isLifeKeepOpen());
                IntelliReleaseConfig.getInstance().setMaxCellOpen(bean.isMaxCellOpen());
                IntelliReleaseConfig.getInstance().setMaxCellNumber(bean.getMaxCellNumber());
                IntelliReleaseConfig.getInstance().setQueueMemoryPercent(bean.getQueueMemoryPercent());
                IntelliReleaseConfig.getInstance().setMessage(bean.getMessage());
                IntelliReleaseConfig.getInstance().setMemoryAlarmOpen(bean.isMemoryAlarmOpen());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{IntelliReleaseConfig.class};
            }
        });
    }

    /**
     * 获取预警配置
     *
     * @return 设置信息
     */
    public PrewarningConfigBean getPrewarningConfig() throws Exception {
        // Copies all nine warning fields: the overall switch and percent, the continue time, and
        // the mail, SMS-style and platform-message switches with their receivers.
        PrewarningConfigBean bean = new PrewarningConfigBean();
        bean.setContinueTime(PrewarningConfig.getInstance().getContinueTime());
        bean.setMailReceivers(PrewarningConfig.getInstance().getMailReceivers());
        bean.setMailRemindOpen(PrewarningConfig.getInstance().isMailRemindOpen());
        bean.setMessageRemindOpen(PrewarningConfig.getInstance().isMessageRemindOpen());
        bean.setPlatformMessageReceiver(PrewarningConfig.getInstance().getPlatformMessageReceiver());
        bean.setPhoneNumbers(PrewarningConfig.getInstance().getPhoneNumbers());
        bean.setWarningOpen(PrewarningConfig.getInstance().isWarningOpen());
        bean.setWarningPercent(PrewarningConfig.getInstance().getWarningPercent());
        bean.setPlatformMessageRemindOpen(PrewarningConfig.getInstance().isPlatformMessageRemindOpen());
        return bean;
    }

    /**
     * 设定预警配置
     */
    public void setPrewarningConfig(final PrewarningConfigBean bean) throws Exception {
        // Writes back the same nine fields that getPrewarningConfig reads, in one update targeting
        // PrewarningConfig and without an operation log.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                PrewarningConfig.getInstance().setContinueTime(bean.getContinueTime());
                PrewarningConfig.getInstance().setMailReceivers(bean.getMailReceivers());
                PrewarningConfig.getInstance().setMailRemindOpen(bean.isMailRemindOpen());
                PrewarningConfig.getInstance().setMessageRemindOpen(bean.isMessageRemindOpen());
                PrewarningConfig.getInstance().setPhoneNumbers(bean.getPhoneNumbers());
                PrewarningConfig.getInstance().setPlatformMessageReceiver(bean.getPlatformMessageReceiver());
                PrewarningConfig.getInstance().setPlatformMessageRemindOpen(bean.isPlatformMessageRemindOpen());
                PrewarningConfig.getInstance().setWarningOpen(bean.isWarningOpen());
                PrewarningConfig.getInstance().setWarningPercent(bean.getWarningPercent());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{PrewarningConfig.class};
            }
        });
    }

    /**
     * 获取当前的数据更新提醒配置信息
     *
     * @return DataUpdateMsgBean dataUpdateMsgBean
     */
    public DataUpdateMsgBean getDataUpdateMsgConfig() throws Exception {
        // Reports the data-update reminder: the message switch, plus the email, SMS and platform
        // channels, each with its own switch and receiver.
        DataUpdateMsgBean bean = new DataUpdateMsgBean();
        bean.setOpenMsg(DataUpdateMsgConfig.getInstance().isOpenMsg());
        bean.setEmailReceiver(DataUpdateMsgConfig.getInstance().getEmailReceiver());
        bean.setOpenEmail(DataUpdateMsgConfig.getInstance().isOpenEmail());
        bean.setSmsReceiver(DataUpdateMsgConfig.getInstance().getSmsReceiver());
        bean.setOpenSMS(DataUpdateMsgConfig.getInstance().isOpenSMS());
        bean.setPlatformReceiver(DataUpdateMsgConfig.getInstance().getPlatformReceiver());
        bean.setOpenPlatformMsg(DataUpdateMsgConfig.getInstance().isOpenPlatformMsg());

        return bean;
    }

    /**
     * 设定数据更新提醒配置信息
     *
     * @param bean 数据更新提醒信息
     */
    public void setDataUpdateMsgConfig(final DataUpdateMsgBean bean) throws Exception {
        // Writes all seven reminder fields. Receivers are stored even when their channel switch is
        // off, so turning a channel back on later reuses them.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                DataUpdateMsgConfig.getInstance().setOpenMsg(bean.isOpenMsg());
                DataUpdateMsgConfig.getInstance().setEmailReceiver(bean.getEmailReceiver());
                DataUpdateMsgConfig.getInstance().setOpenEmail(bean.isOpenEmail());
                DataUpdateMsgConfig.getInstance().setPlatformReceiver(bean.getPlatformReceiver());
                DataUpdateMsgConfig.getInstance().setOpenPlatformMsg(bean.isOpenPlatformMsg());
                DataUpdateMsgConfig.getInstance().setSmsReceiver(bean.getSmsReceiver());
                DataUpdateMsgConfig.getInstance().setOpenSMS(bean.isOpenSMS());

            }

            @Override
            public Class<? extends Configuration>[] targets() {
                // The fully qualified name points to the same DataUpdateMsgConfig class that is
                // imported and used in run().
                return new Class[]{com.fr.decision.config.DataUpdateMsgConfig.class};
            }
        });

    }

    /**
     * 获取登录配置
     *
     * @return 设置信息
     */
    public LoginConfigBean getLoginConfig() throws Exception {
        // Combines values from three sources: the FSConfig login config, PasswordStrategyConfig
        // and LoginVerificationConfig. setLoginConfig writes back only the FSConfig part.
        LoginConfigBean bean = new LoginConfigBean();
        bean.setShowLastLoginedInfo(FSConfig.getInstance().getLoginConfig().getShowLastLoginInfo());
        bean.setSingleLogin(FSConfig.getInstance().getLoginConfig().isSingleLogin());
        bean.setSupportForgetPwd(PasswordStrategyConfig.getInstance().isForgetPassword());
        // The single-login mode is returned as its integer form, which setLoginConfig turns back
        // with SingleLoginMode.parse.
        bean.setSingleLoginMode(FSConfig.getInstance().getLoginConfig().getSingleLoginMode().toInteger());
        bean.setSmsRemind(LoginVerificationConfig.getInstance().isSmsVerification());
        bean.setEmailRemind(LoginVerificationConfig.getInstance().isEmailVerification());
        bean.setEmailVerificationAfterChangePassword(PasswordStrategyConfig.getInstance().isEmailVerificationAfterChangePassword());
        bean.setSmsVerificationAfterChangePassword(PasswordStrategyConfig.getInstance().isSmsVerificationAfterChangePassword());
        return bean;
    }

    /**
     * 设置登录配置，关闭单点登录前需校验是否支持多端登录
     *
     * @param bean 设置内容
     */
    public void setLoginConfig(final LoginConfigBean bean) throws Exception {
        // The live LoginConfig is taken once here, outside the update, and the same object is
        // changed inside run().
        final LoginConfig loginConfig = FSConfig.getInstance().getLoginConfig();
        // True only when single login is switched from on to off. With the current value true and
        // the bean false it is true. With both false, or when switching it on, it is false.
        boolean closeSingleLogin = bean.isSingleLogin() != loginConfig.isSingleLogin() && !bean.isSingleLogin();
        // The licence check runs before any write, so a rejected request leaves the login config
        // unchanged.
        if (closeSingleLogin && RegisterService.getInstance().multiLoginNotSupport()) {
            throw new FunctionNotSupportException();
        }
        // WorkerAdaptor is built with FSConfig.class, which takes the place of a hand-written
        // targets() that would name FSConfig.
        Configurations.update(new WorkerAdaptor(FSConfig.class) {

            @Override
            public void run() {
                // Only single login, show-last-login-info and the single-login mode are written.
                // The forget-password and verification flags in the bean are not stored by this
                // method.
                loginConfig.setSingleLogin(bean.isSingleLogin());
                loginConfig.setShowLastLoginInfo(bean.isShowLastLoginedInfo());
                loginConfig.setSingleLoginMode(SingleLoginMode.parse(bean.getSingleLoginMode()));
            }
        });

    }

    /**
     * 获取登陆界面设置信息
     *
     * @return 设置信息
     */
    public LoginAppearanceConfigBean getLoginAppearanceConfig() throws Exception {
        // Copies the login page settings: type, title, image switch and id, URL, and the logo
        // image id and name.
        LoginAppearanceConfigBean bean = new LoginAppearanceConfigBean();
        bean.setLoginType(AppearanceConfig.getInstance().getLoginType());
        bean.setLoginTitle(AppearanceConfig.getInstance().getLoginTitle());
        bean.setLoginImg(AppearanceConfig.getInstance().isLoginImg());
        bean.setLoginImgId(AppearanceConfig.getInstance().getLoginImgId());
        bean.setLoginUrl(AppearanceConfig.getInstance().getLoginUrl());
        bean.setLoginLogoImgId(AppearanceConfig.getInstance().getLoginLogoImgId());
        bean.setLoginLogoImgName(AppearanceConfig.getInstance().getLoginLogoImgName());
        return bean;
    }

    /**
     * 登陆界面设置
     *
     * @param bean 设置内容
     */
    public void setLoginAppearanceConfig(final LoginAppearanceConfigBean bean) throws Exception {
        // A non-empty login URL that contains characters barred by the link limit rule makes the
        // call throw before anything is written. An empty or null URL skips the check and is
        // stored as given.
        if (com.fr.stable.StringUtils.isNotEmpty(bean.getLoginUrl()) && WebServiceUtils.containLimitChars(CharLimitType.LINK_LIMIT, bean.getLoginUrl())) {
            throw new SpecialCharProhibitException();
        }

        // Runs only after the URL check has passed and writes all seven login appearance fields in
        // one AppearanceConfig update.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                AppearanceConfig.getInstance().setLoginType(bean.getLoginType());
                AppearanceConfig.getInstance().setLoginTitle(bean.getLoginTitle());
                AppearanceConfig.getInstance().setLoginImg(bean.isLoginImg());
                AppearanceConfig.getInstance().setLoginImgId(bean.getLoginImgId());
                AppearanceConfig.getInstance().setLoginUrl(bean.getLoginUrl());
                AppearanceConfig.getInstance().setLoginLogoImgId(bean.getLoginLogoImgId());
                AppearanceConfig.getInstance().setLoginLogoImgName(bean.getLoginLogoImgName());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{AppearanceConfig.class};
            }
        });
    }

    /**
     * 设置当前主题
     *
     * @param bean 主题
     */
    public void setCurrentTheme(final ThemeConfigBean bean) {
        // Stores the theme id, name, cover and text taken from the bean. It does not check that
        // the theme id belongs to any plugin returned by getAllThemes.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                AppearanceConfig.getInstance().setThemeId(bean.getThemeId());
                AppearanceConfig.getInstance().setName(bean.getName());
                AppearanceConfig.getInstance().setCover(bean.getCover());
                AppearanceConfig.getInstance().setText(bean.getText());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{AppearanceConfig.class};
            }
        });
    }

    /**
     * 获取所有已启用插件提供的主题
     *
     * @return 所有主题
     */
    public List<ThemeConfigBean> getAllThemes() {
        // Selects plugins whose ExtraDecision module declares ThemeVariousProvider. Plugins that
        // are present but inactive are filtered out in the loop below.
        List<PluginContext> themePlugins = PluginManager.getContexts(new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return context.contain(PluginModule.ExtraDecision, "ThemeVariousProvider");
            }
        });
        List<ThemeConfigBean> themes = new ArrayList<>();
        String currentActiveThemeId = AppearanceConfig.getInstance().getThemeId();
        for (PluginContext context : themePlugins) {
            // Inactive plugins are skipped, so a saved theme whose plugin is disabled is not
            // listed and no bean is marked active for it.
            if (!context.isActive()) {
                continue;
            }
            // One plugin may provide several providers, and each one becomes its own bean.
            Set<ThemeVariousProvider> providers = context.getRuntime().get(PluginModule.ExtraDecision, "ThemeVariousProvider");
            for (ThemeVariousProvider provider : providers) {
                ThemeConfigBean bean = new ThemeConfigBean();
                // The active flag and the theme id both come from the plugin's ID, not from the
                // provider. If plugin P with two providers is the saved theme, both of its beans
                // get id P and both are marked active.
                bean.setActive(ComparatorUtils.equals(context.getID(), currentActiveThemeId));
                bean.setThemeId(context.getID());
                bean.setName(provider.name());
                bean.setText(provider.text());
                bean.setCover(provider.coverPath());
                themes.add(bean);
            }
        }
        return themes;
    }

    /**
     * Applies folder icons through EntryService first, one call per icon, and then updates
     * AppearanceConfig. A null icon list skips the icon step. The icon calls are separate from the
     * configuration update that follows.
     */
    public void setStyleConfig(final StyleConfigBean bean) throws Exception {
        final List<FolderIconBean> folderIconBeans = bean.getIcons();
        if (folderIconBeans != null) {
            for (FolderIconBean folderIconBean : folderIconBeans) {
                EntryService.getInstance().editEntryIcon(folderIconBean.getId(), folderIconBean.getValue());
            }
        }
        // Writes the header background, colour scheme and custom colours, plus the title, header
        // type, logo and background image ids and names, all in one AppearanceConfig update.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                AppearanceConfig.getInstance().setHeadBgMode(bean.getHeadBgMode());
                AppearanceConfig.getInstance().setColorScheme(bean.getColorScheme());
                AppearanceConfig.getInstance().setHeadBgColor(bean.getHeadBgColor());
                AppearanceConfig.getInstance().setCustomColors(bean.getCustomColors());

                AppearanceConfig.getInstance().setPlatformTitle(bean.getPlatformTitle());
                AppearanceConfig.getInstance().setHeaderType(bean.getHeaderType());
                AppearanceConfig.getInstance().setLogoImgId(bean.getLogoImgId());
                AppearanceConfig.getInstance().setLogoImgName(bean.getLogoImgName());
                AppearanceConfig.getInstance().setHeadBgImgId(bean.getHeadBgImgId());
                AppearanceConfig.getInstance().setHeadBgImgName(bean.getHeadBgImgName());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{AppearanceConfig.class};
            }
        });
    }

    /**
     * Reads the same ten appearance fields that setStyleConfig writes. Folder icons are not
     * included.
     */
    public StyleConfigBean getStyleConfig() throws Exception {
        StyleConfigBean bean = new StyleConfigBean();
        bean.setHeadBgMode(AppearanceConfig.getInstance().getHeadBgMode());
        bean.setColorScheme(AppearanceConfig.getInstance().getColorScheme());
        bean.setHeadBgColor(AppearanceConfig.getInstance().getHeadBgColor());
        bean.setCustomColors(AppearanceConfig.getInstance().getCustomColors());

        bean.setPlatformTitle(AppearanceConfig.getInstance().getPlatformTitle());
        bean.setHeaderType(AppearanceConfig.getInstance().getHeaderType());
        bean.setLogoImgId(AppearanceConfig.getInstance().getLogoImgId());
        bean.setHeadBgImgId(AppearanceConfig.getInstance().getHeadBgImgId());
        bean.setLogoImgName(AppearanceConfig.getInstance().getLogoImgName());
        bean.setHeadBgImgName(AppearanceConfig.getInstance().getHeadBgImgName());
        return bean;
    }

    /**
     * Saves the user data-set mapping together with the sync encryption in one update targeting
     * both classes, and returns the boolean result of Configurations.update.
     */
    public boolean setUserDataSetConfig(final UserDataSetBean bean) throws Exception {
        // The current sync encryption is read before the update starts, and run() uses only
        // whether it was null to decide whether to remove it.
        final Encryption oldEncrypt = EncryptionConfig.getInstance().getEncryption(SyncOperationType.KEY);
        return Configurations.update(new Worker() {
            @Override
            public void run() {
                UserDataSetConfig.getInstance().setDataSetName(bean.getDataSetName());
                UserDataSetConfig.getInstance().setDepartmentColumn(bean.getDepartmentColumn());
                UserDataSetConfig.getInstance().setDepartmentIdColumn(bean.getDepartmentIdColumn());
                UserDataSetConfig.getInstance().setEmailColumn(bean.getEmailColumn());
                UserDataSetConfig.getInstance().setMobileColumn(bean.getMobileColumn());
                UserDataSetConfig.getInstance().setPasswordColumn(bean.getPasswordColumn());
                UserDataSetConfig.getInstance().setPostColumn(bean.getPostColumn());
                UserDataSetConfig.getInstance().setPostIdColumn(bean.getPostIdColumn());
                UserDataSetConfig.getInstance().setRate(bean.getRate());
                UserDataSetConfig.getInstance().setRealNameColumn(bean.getRealNameColumn());
                UserDataSetConfig.getInstance().setRoleColumn(bean.getRoleColumn());
                UserDataSetConfig.getInstance().setRoleIdColumn(bean.getRoleIdColumn());
                UserDataSetConfig.getInstance().setUsernameColumn(bean.getUsernameColumn());
                UserDataSetConfig.getInstance().setUserIdColumn(bean.getUserIdColumn());
                UserDataSetConfig.getInstance().setTurnOn(bean.isTurnOn());
                // A new Encryption is built from the bean's two encryption fields, so the stored
                // setting is replaced entirely rather than merged with the old one.
                Encryption encryption = new Encryption();
                encryption.setEncryption(bean.getEncryption());
                encryption.setCustomEncrypt(bean.getCustomEncrypt());
                // An existing entry for the sync key is removed first and the new one is then set.
                // When no entry existed, the removal is skipped and only the set runs.
                if (oldEncrypt != null) {
                    EncryptionConfig.getInstance().removeEncryption(SyncOperationType.KEY);
                }
                EncryptionConfig.getInstance().setEncryption(SyncOperationType.KEY, encryption);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                // Both classes are listed because run() writes the data-set columns and replaces
                // the sync encryption.
                return new Class[]{UserDataSetConfig.class, EncryptionConfig.class};
            }
        });
    }

    /**
     * Copies every data-set column name along with the rate and turn-on flag. The encryption
     * fields come from the separately stored sync encryption.
     */
    public UserDataSetBean getUserDataSetConfig() throws Exception {
        UserDataSetBean bean = new UserDataSetBean();
        bean.setDataSetName(UserDataSetConfig.getInstance().getDataSetName());
        bean.setDepartmentColumn(UserDataSetConfig.getInstance().getDepartmentColumn());
        bean.setDepartmentIdColumn(UserDataSetConfig.getInstance().getDepartmentIdColumn());
        bean.setEmailColumn(UserDataSetConfig.getInstance().getEmailColumn());
        bean.setMobileColumn(UserDataSetConfig.getInstance().getMobileColumn());
        bean.setPasswordColumn(UserDataSetConfig.getInstance().getPasswordColumn());
        bean.setPostColumn(UserDataSetConfig.getInstance().getPostColumn());
        bean.setPostIdColumn(UserDataSetConfig.getInstance().getPostIdColumn());
        bean.setRate(UserDataSetConfig.getInstance().getRate());
        bean.setRealNameColumn(UserDataSetConfig.getInstance().getRealNameColumn());
        bean.setTurnOn(UserDataSetConfig.getInstance().isTurnOn());
        bean.setUsernameColumn(UserDataSetConfig.getInstance().getUsernameColumn());
        bean.setUserIdColumn(UserDataSetConfig.getInstance().getUserIdColumn());
        bean.setRoleColumn(UserDataSetConfig.getInstance().getRoleColumn());
        bean.setRoleIdColumn(UserDataSetConfig.getInstance().getRoleIdColumn());
        // When no sync encryption is stored, the bean's encryption and custom-encrypt fields stay
        // unset rather than being filled with a default.
        Encryption syncEncrypt = EncryptionConfig.getInstance().getEncryption(SyncOperationType.KEY);
        if (syncEncrypt != null) {
            bean.setEncryption(syncEncrypt.getEncryption());
            bean.setCustomEncrypt(syncEncrypt.getCustomEncrypt());
        }
        return bean;
    }

    /**
     * 获取连接池状态
     *
     * @param connectionName 连接名
     * @return 状态
     * @throws Exception
     */
    public PoolInfo getConnectionPoolInfo(String connectionName) throws Exception {
        // The pool is looked up by connection name rather than by id.
        Connection connection = ConnectionConfig.getInstance().getConnection(connectionName);
        // A missing connection, or one that is not a JDBC database connection, yields a new empty
        // PoolInfo instead of null. Callers can therefore read the result without a null check.
        if (connection == null || !(connection instanceof JDBCDatabaseConnection)) {
            return new PoolInfo();
        }
        JDBCDatabaseConnection databaseConnection = (JDBCDatabaseConnection) connection;
        return databaseConnection.getPoolInfo();
    }

    /**
     * Copies the three cluster-exception channels, SMS-style message, mail and platform message,
     * each with its switch and its receivers.
     */
    public ClusterExceptionWarningBean getClusterExceptionWarningConfig() throws Exception {
        ClusterExceptionWarningBean bean = new ClusterExceptionWarningBean();
        bean.setMessageRemindOpen(ClusterExceptionWarningConfig.getInstance().isMessageRemindOpen());
        bean.setPhoneNumbers(ClusterExceptionWarningConfig.getInstance().getPhoneNumbers());
        bean.setMailRemindOpen(ClusterExceptionWarningConfig.getInstance().isMailRemindOpen());
        bean.setMailReceivers(ClusterExceptionWarningConfig.getInstance().getMailReceivers());
        bean.setPlatformMessageRemindOpen(ClusterExceptionWarningConfig.getInstance().isPlatformMessageRemindOpen());
        bean.setPlatformMessageReceiver(ClusterExceptionWarningConfig.getInstance().getPlatformMessageReceiver());

        return bean;
    }

    /**
     * 设定集群异常预警配置信息
     *
     * @param bean 集群异常预警信息
     */
    public void setClusterExceptionWarningConfig(final ClusterExceptionWarningBean bean) throws Exception {
        // Writes the same six fields that getClusterExceptionWarningConfig reads, in one update
        // targeting ClusterExceptionWarningConfig and without an operation log.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                ClusterExceptionWarningConfig.getInstance().setMailReceivers(bean.getMailReceivers());
                ClusterExceptionWarningConfig.getInstance().setMailRemindOpen(bean.isMailRemindOpen());
                ClusterExceptionWarningConfig.getInstance().setMessageRemindOpen(bean.isMessageRemindOpen());
                ClusterExceptionWarningConfig.getInstance().setPhoneNumbers(bean.getPhoneNumbers());
                ClusterExceptionWarningConfig.getInstance().setPlatformMessageReceiver(bean.getPlatformMessageReceiver());
                ClusterExceptionWarningConfig.getInstance().setPlatformMessageRemindOpen(bean.isPlatformMessageRemindOpen());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{ClusterExceptionWarningConfig.class};
            }
        });
    }
}
