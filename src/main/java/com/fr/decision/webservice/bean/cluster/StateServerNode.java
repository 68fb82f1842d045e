/*
 * Holds the host and int port of one node in the status service cluster; an unset port reads 0.
 */
package com.fr.decision.webservice.bean.cluster;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 状态服务集群(redis_cluster)中的一个节点
 */
public class StateServerNode extends BaseBean {

    private static final long serialVersionUID = 5160512339848870117L;

    private String host;
    private int port;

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
