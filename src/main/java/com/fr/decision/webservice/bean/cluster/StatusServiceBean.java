/*
 * Holds the status service settings: a flag, the system name, a single host and port, a password,
 * and a list of StateServerNode entries. open starts false and nodes starts as an empty ArrayList,
 * so a new bean reads as switched off with no nodes.
 */
package com.fr.decision.webservice.bean.cluster;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态服务的设置：是否开启、类型(standalone/redis/redis_cluster)、地址、密码(Base64)与集群各节点
 */
public class StatusServiceBean extends BaseBean {

    private static final long serialVersionUID = -3197502624935718043L;

    private boolean open = false;
    private String system;
    private String host;
    private int port;
    /**
     * Stored exactly as given; nothing here encodes or decodes it.
     */
    private String password;
    private List<StateServerNode> nodes = new ArrayList<StateServerNode>();

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<StateServerNode> getNodes() {
        return nodes;
    }

    /**
     * Replaces the list object, so a null argument leaves getNodes returning null.
     */
    public void setNodes(List<StateServerNode> nodes) {
        this.nodes = nodes;
    }
}
