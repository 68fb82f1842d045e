/*
 * Keeps a process-wide rolling window of recent CPU samples. addCpuInfo appends a new CPUInfo at
 * the tail and drops the head once the list passes SAMPLE_COUNT (61). The list therefore holds at
 * most 61 samples, ordered oldest to newest, and both methods synchronize on the single instance.
 */
package com.fr.decision.system.monitor.realtime;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 实时保存最近的CPU信息  这样实时刷新的数据
 */
public class RealTimeCPUInfo {

    private LinkedList<CPUInfo> linkedList = new LinkedList<CPUInfo>();

    private static RealTimeCPUInfo realTimeCPUInfo = new RealTimeCPUInfo();

    public static RealTimeCPUInfo getInstance() {
        return realTimeCPUInfo;
    }

    public synchronized void addCpuInfo(long time, double cpuRatio) {
        CPUInfo cpuInfo = new CPUInfo();
        cpuInfo.setTime(time);
        cpuInfo.setCpuRatio(cpuRatio);
        linkedList.add(cpuInfo);
        if(linkedList.size() > RealTimeConstants.SAMPLE_COUNT){
            linkedList.remove();
        }
    }

    public synchronized Map<String, LinkedList<CPUInfo>> getRealTimeCPUInfo() throws Exception {
        Map<String,LinkedList<CPUInfo>> result = new HashMap<String, LinkedList<CPUInfo>>();
        // The map holds the field's own list, not a copy, under the key "cpuInfo", which
        // RealTimeUsageCollectTask reads.
        result.put("cpuInfo", linkedList);
        return result;
    }
}
