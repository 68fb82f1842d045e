/*
 * Holds one memory sample as three longs: the moment it was taken, the used memory and the maximum
 * memory. No unit is fixed here, so the code that writes it and the code that reads it must agree
 * on one.
 */
package com.fr.decision.system.monitor.realtime;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 描述指定时间点的内存使用情况
 */
public class MemoryInfo extends BaseBean {
    private static final long serialVersionUID = 2930462624707342561L;
    private long time;
    private long usedMemory;
    private long maxMemory;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(long usedMemory) {
        this.usedMemory = usedMemory;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(long maxMemory) {
        this.maxMemory = maxMemory;
    }
}
