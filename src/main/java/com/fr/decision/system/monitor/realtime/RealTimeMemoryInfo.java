/*
 * Keeps a process-wide rolling window of recent memory samples. Each addMemoryInfo call records
 * time, used memory and max memory as one MemoryInfo and appends it. When the size passes 61, the
 * head is removed, so the newest 61 samples remain, oldest first. Both methods synchronize on the
 * singleton.
 */
package com.fr.decision.system.monitor.realtime;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 实时保存最近的内存信息
 */
public class RealTimeMemoryInfo {

    private LinkedList<MemoryInfo> linkedList = new LinkedList<MemoryInfo>();

    private static RealTimeMemoryInfo realTimeMemoryInfo = new RealTimeMemoryInfo();

    public static RealTimeMemoryInfo getInstance() {
        return realTimeMemoryInfo;
    }

    public synchronized void addMemoryInfo(long time, long usedMemory, long maxMemory){
        MemoryInfo memoryInfo = new MemoryInfo();
        memoryInfo.setMaxMemory(maxMemory);
        memoryInfo.setTime(time);
        memoryInfo.setUsedMemory(usedMemory);
        linkedList.add(memoryInfo);
        if(linkedList.size() > RealTimeConstants.SAMPLE_COUNT){
            linkedList.remove();
        }
    }

    public synchronized Map<String, LinkedList<MemoryInfo>> getRealTimeMemoryInfo() throws Exception {
        Map<String,LinkedList<MemoryInfo>> result = new HashMap<String, LinkedList<MemoryInfo>>();
        // The field's own list is returned under "memoryInfo", the key that
        // RealTimeUsageCollectTask looks up.
        result.put("memoryInfo", linkedList);
        return result;
    }
}
