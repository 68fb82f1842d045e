/*
 * Describes one cluster node with an id, a name, a host and an int port, all set through setters.
 * An unset port reads 0 and unset strings read null.
 */
package com.fr.decision.webservice.bean.cluster;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 集群节点：id、名称、IP与HTTP端口
 */
public class ClusterNodeBean extends BaseBean {

    /**
     * Fixed serialization version. Changing it breaks reading of earlier serialized copies.
     */
    private static final long serialVersionUID = -6008270470126981535L;

    private String id;
    private String clusterName;
    private String host;
    private int port;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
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
}
