/*
 * Holds two flags: whether cluster mode is switched on, and whether the node currently runs as a
 * cluster; both start false.
 */
package com.fr.decision.webservice.v10.cluster;

/**
 * 集群的状态：是否已开启(设置)，是否正在以集群方式运行
 */
public class ClusterStatus {

    private boolean open;
    private boolean running;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
