package com.fr.decision.system.monitor.listener;

/**
 * 监控某个事件,传来整部分时间
 */
public interface MonitorListener {
    /**
     * 监听
     *
     * @param rate 编辑的频率
     */
    void modify(final int rate);
}
