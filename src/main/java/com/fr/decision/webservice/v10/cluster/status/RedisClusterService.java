/*
 * Reads, saves and tests the Redis cluster state server settings, which are kept in
 * RedisClusterConfig as a list of host, port and password entries. The web bean carries a node
 * list but only one password, so saving applies that password to every node, and reading returns
 * only a mask. If WebServiceUtils treats the bean password as default, the stored password is
 * kept; getStoredPassword finds it.
 */
package com.fr.decision.webservice.v10.cluster.status;

import com.fr.config.Configuration;
import com.fr.decision.webservice.bean.cluster.StateServerNode;
import com.fr.decision.webservice.bean.cluster.StatusServiceBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.detector.Detector;
import com.fr.detector.DetectorException;
import com.fr.detector.DetectorUtils;
import com.fr.detector.Server;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.store.StateServerConfig;
import com.fr.store.impl.redis.HostAndPort;
import com.fr.store.impl.redis.RedisClusterConfig;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.List;

public class RedisClusterService implements StatusServiceProvider {
    @Override
    public String getSystemName() {
        return StateSeverTypeConstant.REDIS_CLUSTER;
    }

    @Override
    public StatusServiceBean getStatusServiceConfig() throws Exception {
        StatusServiceBean statusServiceBean = new StatusServiceBean();
        // Always reported as open; only the node list and password come from the cluster config.
        statusServiceBean.setOpen(true);
        statusServiceBean.setSystem(getSystemName());
        String password = null;
        List<StateServerNode> stateServerNodes = new ArrayList<>();
        for(HostAndPort hostAndPort : RedisClusterConfig.getInstance().getServers()) {
            StateServerNode stateServerNode = new StateServerNode();
            stateServerNode.setHost(hostAndPort.getHost());
            stateServerNode.setPort(hostAndPort.getPort());
            // Keeps the first non-null node password; for example, nodes with passwords null then
            // "abc" give "abc", which is then only reported as a mask.
            if(password == null) {
                password = hostAndPort.getPassword();
            }
            stateServerNodes.add(stateServerNode);
        }
        // Only a mask is returned, so the real password does not leave the server; a null or empty
        // password leaves the bean's password unset.
        if (StringUtils.isNotEmpty(password)) {
            statusServiceBean.setPassword("********");
        }
        statusServiceBean.setNodes(stateServerNodes);
        return statusServiceBean;
    }

    @Override
    public void setStatusServiceConfig(final StatusServiceBean bean) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Must be read before the server list is cleared on the next line, or a default
                // password from the bean would leave every node with none.
                String storedPassword = getStoredPassword();
                RedisClusterConfig.getInstance().setServers(new ArrayList<HostAndPort>());
                List<StateServerNode> stateServerNodes = bean.getNodes();
                for(StateServerNode stateServerNode : stateServerNodes) {
                    HostAndPort hostAndPort = new HostAndPort();
                    hostAndPort.setHost(stateServerNode.getHost());
                    hostAndPort.setPort(stateServerNode.getPort());
                    // A non-default password arrives Base64 encoded and is decoded before storing;
                    // the same check runs for each node, so all nodes get the same value.
                    if (!WebServiceUtils.isDefaultPassword(bean.getPassword())) {
                        hostAndPort.setPassword(WebServiceUtils.getBase64DecodeStr(bean.getPassword()));
                    } else {
                        hostAndPort.setPassword(storedPassword);
                    }
                    RedisClusterConfig.getInstance().addServer(hostAndPort);
                }
                // Saving cluster settings also turns share mode on and records this provider's
                // name as the state server type.
                StateServerConfig.getInstance().setShareMode(true);
                StateServerConfig.getInstance().setType(RedisClusterService.this.getSystemName());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{RedisClusterConfig.class, StateServerConfig.class};
            }
        });
    }

    @Override
    public boolean testConnection(StatusServiceBean statusServiceBean) {
        Detector detector = DetectorUtils.build(statusServiceBean.getSystem());
        // Each node's host and port go to the same detector, along with the password, which is
        // resolved the same way as when saving.
        for(StateServerNode stateServerNode : statusServiceBean.getNodes()) {
            detector.host(stateServerNode.getHost()).port(stateServerNode.getPort());
            String password = getStoredPassword();
            if (!WebServiceUtils.isDefaultPassword(statusServiceBean.getPassword())) {
                password = WebServiceUtils.getBase64DecodeStr(statusServiceBean.getPassword());
            }
            detector.password(password);
        }
        detector.type(Server.fromString(statusServiceBean.getSystem()));
        try {
            return detector.ping();
        } catch (DetectorException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean testConnection() {
        // Tests the saved settings instead of a bean, building the detector from the type stored
        // in StateServerConfig.
        Detector detector = DetectorUtils.build(StateServerConfig.getInstance().getType());
            for(HostAndPort hostAndPort : RedisClusterConfig.getInstance().getServers()) {
                detector.host(hostAndPort.getHost()).port(hostAndPort.getPort()).password(hostAndPort.getPassword());
            }
            detector.type(Server.fromString(StateServerConfig.getInstance().getType()));
            try {
                return detector.ping();
            } catch (DetectorException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return false;
            }
    }

    /**
     * Returns the first non-null password among the saved nodes, or null when there are no nodes
     * or none has a password.
     */
    private String getStoredPassword() {
        for (HostAndPort hostAndPort : RedisClusterConfig.getInstance().getServers()) {
            if (hostAndPort.getPassword() != null) {
                return hostAndPort.getPassword();
            }
        }
        return null;
    }
}
