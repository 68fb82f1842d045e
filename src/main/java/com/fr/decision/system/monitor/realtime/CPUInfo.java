/*
 * One CPU sample, made of a timestamp and the CPU ratio at that moment. When the bean is written
 * as JSON, the ratio goes through DoubleFormat. RealTimeCPUInfo fills these fields through the
 * setters each time it records a sample.
 */
package com.fr.decision.system.monitor.realtime;

import com.fr.decision.system.monitor.DoubleFormat;
import com.fr.decision.webservice.bean.BaseBean;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * 描述指定时间点的CPU的占比情况
 */
public class CPUInfo extends BaseBean {
    private static final long serialVersionUID = -2295227373987136306L;
    private long time;

    //序列化时格式化double
    @JsonSerialize(using = DoubleFormat.class)
    private double cpuRatio;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getCpuRatio() {
        return cpuRatio;
    }

    public void setCpuRatio(double cpuRatio) {
        this.cpuRatio = cpuRatio;
    }
}
