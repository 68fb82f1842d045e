/*
 * Singleton service behind the cluster settings. It reads and changes the cluster switch, the
 * status service, the shared file service, node names and addresses, the node selection strategy
 * and the connection protocol, mostly by delegating to ClusterBridge, StatusServiceBox,
 * FineFileServer and StateServerConfig. Most setters that change cluster configuration also submit
 * an OperateMessage through MetricRegistry for the operation log. Opening the cluster is gated by
 * three checks in order. The file service password is masked when read, and on write a password
 * that WebServiceUtils.isDefaultPassword accepts is replaced by the stored one.
 */
package com.fr.decision.webservice.v10.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.base.ClusterConnectionProtocol;
import com.fr.cluster.base.ClusterNCSelectionStrategy;
import com.fr.cluster.core.ClusterNode;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.cluster.ClusterNodeBean;
import com.fr.decision.webservice.bean.cluster.FileServiceBean;
import com.fr.decision.webservice.bean.cluster.StatusServiceBean;
import com.fr.decision.webservice.exception.cluster.DecisionNotTransferredException;
import com.fr.decision.webservice.exception.cluster.FileServiceConnectionException;
import com.fr.decision.webservice.exception.cluster.StatusServiceConnectionException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.cluster.status.StatusServiceBox;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.server.FineFileServer;
import com.fr.io.sync.CacheSyncExecutor;
import com.fr.stable.StringUtils;
import com.fr.store.StateServerConfig;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.web.core.config.ClusterNodeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description: 集群涉及到的远程接口相关的处理类
 */
public class ClusterService {
    private volatile static ClusterService instance = null;
    /**
     * Key of the password entry in the file server's repository config map.
     */
    private static final String PASSWORD_CONF_KEY = "password";
    /**
     * Values returned by getFileConsistenceMode: sharing when the file server is open, auto
     * otherwise.
     */
    private static final String MODE_FILE_SERVER = "sharing";
    private static final String MODE_CLUSTER_SYNC = "auto";

    /**
     * 获取单例对象
     */
    public static ClusterService getInstance() {
        if (instance == null) {
            synchronized (ClusterService.class) {
                if (instance == null) {
                    instance = new ClusterService();
                }
            }
        }
        return instance;
    }

    /**
     * 获取集群的状态
     */
    public ClusterStatus getClusterStatus() throws Exception {
        ClusterStatus clusterStatus = new ClusterStatus();
        // open reflects the saved cluster switch and running whether cluster mode is active now;
        // they are read separately and may differ.
        clusterStatus.setOpen(ClusterBridge.getConfig().isCluster());
        clusterStatus.setRunning(ClusterBridge.isClusterMode());
        return clusterStatus;
    }

    /**
     * 打开集群
     */
    public void openCluster() throws Exception {
        // The checks run in this order, and each throws its own exception before the switch is
        // touched: data must already be migrated, the configured status service must answer, and
        // an open file server must have a valid saved configuration.
        if (!MigrationContext.getInstance().isAlreadyTransferred()) {
            throw new DecisionNotTransferredException();
        }
        if (!StatusServiceBox.formSystemName(StateServerConfig.getInstance().getType()).testConnection()) {
            throw new StatusServiceConnectionException();
        }
        // A closed file server does not block opening the cluster.
        if (FineFileServer.getInstance().isOpen() && !FineFileServer.getInstance().validateSavedConfig()) {
            throw new FileServiceConnectionException("File Server error, please check!");
        }
        ClusterBridge.getConfig().setCluster(true);
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Common-Help_Configuration", "Dec-Cluster_Manage", "Dec-Cluster_Open", "Dec-Log_Open"));

    }

    /**
     * 关闭集群
     */
    public void closeCluster() throws Exception {
        // Closing has no preconditions; its log message reuses the open item with a close action.
        ClusterBridge.getConfig().setCluster(false);
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Common-Help_Configuration", "Dec-Cluster_Manage", "Dec-Cluster_Open", "Dec-Log_Close"));
    }

    /**
     * 获取状态服务的信息
     */
    public StatusServiceBean getStatusService() throws Exception {
        // Reads from the status service of the currently configured system type.
        return StatusServiceBox
                .formSystemName(StateServerConfig.getInstance().getType())
                .getStatusServiceConfig();

    }

    /**
     * 开启并设置状态服务
     * @param statusServiceBean
     */
    public void setStatusService(StatusServiceBean statusServiceBean) throws Exception {
        // The connection is tested against the system named in the bean, not the one currently
        // configured, so a bad new setting is rejected before it is saved.
        if (statusServiceBean.isOpen() && !testStatusServiceConnection(statusServiceBean)) {
            throw new StatusServiceConnectionException();
        }

        if (statusServiceBean.isOpen()) {
            StatusServiceBox
                    .formSystemName(statusServiceBean.getSystem())
                    .setStatusServiceConfig(statusServiceBean);
        } else {
            //如果关闭，则为standalone
            if ("standalone".equals(StateServerConfig.getInstance().getType())) {
                return;
            }

            StatusServiceBox
                    .formSystemName("standalone")
                    .setStatusServiceConfig(statusServiceBean);
        }
    }

    /**
     * 获取全局文件服务的配置
     */
    public FileServiceBean getFileService() throws Exception {
        FileServiceBean fileServiceBean = new FileServiceBean();
        Map<String, Object> configMap = FineFileServer.getInstance().getRepoConfigMap();
        String password = (String) configMap.get("password");
        // A stored password is replaced by eight asterisks in the returned config; an empty or
        // absent password is left as is.
        if (StringUtils.isNotEmpty(password)) {
            configMap.put(PASSWORD_CONF_KEY, "********");
        }

        fileServiceBean.setOpen(FineFileServer.getInstance().isOpen());
        fileServiceBean.setProtocol(FineFileServer.getInstance().getProtocol());
        fileServiceBean.setWorkRoot(FineFileServer.getInstance().getWorkRoot());
        fileServiceBean.setConfig(configMap);
        return fileServiceBean;
    }

    /**
     * 开启并设置全局文件服务的配置
     * @param fileServiceBean
     * @throws Exception
     */
    public void setFileService(FileServiceBean fileServiceBean) throws Exception {
        if (!fileServiceBean.isOpen()) {
            // When the bean is closed, the server is closed and the rest of the bean, including
            // its config, is ignored.
            FineFileServer.getInstance().close();
            return;
        }

        Map<String, Object> map = fileServiceBean.getConfig();
        // The password entry is rewritten before open; see processFileServerPassword for how.
        if (!map.isEmpty() && map.containsKey(PASSWORD_CONF_KEY)) {
            String password = processFileServerPassword((String) map.get(PASSWORD_CONF_KEY));
            map.put(PASSWORD_CONF_KEY, password);
        }

        try {
            FineFileServer.getInstance().open(fileServiceBean.getProtocol(), fileServiceBean.getConfig(), fileServiceBean.getWorkRoot()
            );
        } catch (Exception e) {
            // Any failure to open is rethrown as FileServiceConnectionException carrying only the
            // original message.
            throw new FileServiceConnectionException(e.getMessage());
        }
    }

    /**
     * 获取文件的同步方式
     * 全局文件服务开启状态：共享(sharing),集群同步模式(auto)
     * 全局文件服务关闭状态：集群同步模式(auto)
     */
    public String getFileConsistenceMode() {
        return FineFileServer.getInstance().isOpen() ? MODE_FILE_SERVER : MODE_CLUSTER_SYNC;
    }

    /**
     * 同步远程库资源到本地
     * @throws Exception
     */
    public void syncResourceCache() throws Exception {
        try {
            CacheSyncExecutor.getInstance().update();
        } catch (Exception e) {
            // Sync failures are reported as file service connection errors.
            throw new FileServiceConnectionException(e.getMessage());
        }
    }

    /**
     * 获取所有的集群节点
     */
    public List<ClusterNodeBean> getAllClusterNodes() throws Exception {
        List<ClusterNodeBean> clusterNodeBeans = new ArrayList<ClusterNodeBean>();
        List<ClusterNode> clusterNodes = ClusterBridge.getView().listNodes();
        // A null node list yields an empty result.
        if (clusterNodes != null) {
            for (ClusterNode clusterNode : clusterNodes) {
                ClusterNodeBean clusterNodeBean = new ClusterNodeBean();
                clusterNodeBean.setId(clusterNode.getID());
                clusterNodeBean.setClusterName(clusterNode.getName());
                // Host and port come from a second lookup by id; if that finds nothing, the bean
                // keeps only id and name.
                ClusterNode node = ClusterBridge.getView().getNodeById(clusterNode.getID());
                if (node != null) {
                    clusterNodeBean.setHost(node.getIP());
                    clusterNodeBean.setPort(node.getHttpPort());
                }
                clusterNodeBeans.add(clusterNodeBean);
            }
        }
        return clusterNodeBeans;
    }

    /**
     * 设置集群节点的名称、IP和端口
     * @param clusterNodeBean
     * @throws Exception
     */
    public void setClusterNode(final ClusterNodeBean clusterNodeBean) throws Exception {
        // The three node settings and the log entry run as one worker inside Configurations.update
        // for ClusterNodeConfig.
        Configurations.update(new WorkerAdaptor(ClusterNodeConfig.class) {
            @Override
            public void run() {
                ClusterBridge.setNodeName(clusterNodeBean.getId(), clusterNodeBean.getClusterName());
                ClusterBridge.setNodeIP(clusterNodeBean.getId(), clusterNodeBean.getHost());
                ClusterBridge.setNodHttpPort(clusterNodeBean.getId(), clusterNodeBean.getPort());
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Common-Help_Configuration", "Dec-Cluster_Manage", "Dec-Cluster_Manage_Set", "Dec-Log_Update"));
            }
        });
    }

    /**
     * 获取指定节点的可用地址
     * @throws Exception
     */
    public List<String> getAvailableAddresses(String nodeId) throws Exception {
        ClusterNode clusterNode = ClusterBridge.getView().getNodeById(nodeId);
        // Never returns null: an unknown node, or a node without addresses, gives an empty list.
        if (clusterNode != null) {
            List<String> availableAddresses = clusterNode.getAvailableAddresses();
            return availableAddresses != null ? availableAddresses : new ArrayList<String>();
        } else {
            return new ArrayList<String>();
        }
    }

    /**
     * 设置集群节点选择方式
     * @param strategy
     */
    public void setNCSelectionStrategy(String strategy) throws Exception {
        // The string is converted with ClusterNCSelectionStrategy.parse, while the getter returns
        // the enum's name().
        ClusterBridge.getConfig().setNCSelectionStrategy(ClusterNCSelectionStrategy.parse(strategy));
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Common-Help_Configuration", "Dec-Cluster_Manage", "Dec-Cluster_Manage_Set", "Dec-Log_Update"));
    }

    /**
     * 获取集群节点选择方式
     */
    public String getNCSelectionStrategy() throws Exception {
        return ClusterBridge.getConfig().getNCSelectionStrategy().name();
    }

    /**
     * 设置集群连接方式
     * @param protocol
     */
    public void setConnectionProtocol(String protocol) throws Exception {
        ClusterBridge.getConfig().setProtocol(ClusterConnectionProtocol.parse(protocol));
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Common-Help_Configuration", "Dec-Cluster_Manage", "Dec-Cluster_Manage_Set", "Dec-Log_Update"));
    }

    /**
     * Returns the enum name of the configured connection protocol.
     */
    public String getConnectionProtocol() throws Exception {
        return ClusterBridge.getConfig().getProtocol().name();
    }

    private boolean testStatusServiceConnection(StatusServiceBean statusServiceBean) {
        return StatusServiceBox
                .formSystemName(statusServiceBean.getSystem())
                .testConnection(statusServiceBean);
    }

    private String processFileServerPassword(String password) {
        // A password accepted by isDefaultPassword is swapped for the stored one if the current
        // config has a password entry, and is otherwise kept unchanged; any other value is treated
        // as Base64 and decoded before use.
        if (WebServiceUtils.isDefaultPassword(password)) {
            Map<String, Object> existConfig = FineFileServer.getInstance().getRepoConfigMap();
            if (!existConfig.isEmpty() && existConfig.containsKey(PASSWORD_CONF_KEY)) {
                return (String) existConfig.get(PASSWORD_CONF_KEY);
            }
            return password;
        } else {
            return WebServiceUtils.getBase64DecodeStr(password);
        }
    }
}
