/*
 * An analysis collect task that submits at most one real-time usage metric per run. It reads the
 * CPU and memory windows kept by RealTimeCPUInfo and RealTimeMemoryInfo and takes the newest
 * sample from each. It then submits that CPU ratio and used memory through MetricRegistry. Its
 * name matches that of RealTimeUsageExportTask, which reads these records back.
 */
package com.fr.decision.system.monitor.realtime;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.RealTimeUsageMessage;

import java.util.LinkedList;
import java.util.Map;

public class RealTimeUsageCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = 7179678442929979621L;

    public static final String NAME = "realtimeusage";

    @Override
    public String getName() {
        return NAME;
    }


    @Override
    public void collect() {
        try{
            Map<String,LinkedList<CPUInfo>> realTimeCPUInfos = RealTimeCPUInfo.getInstance().getRealTimeCPUInfo();
            Map<String,LinkedList<MemoryInfo>> realTimeMemInfos = RealTimeMemoryInfo.getInstance().getRealTimeMemoryInfo();

            LinkedList<CPUInfo> realTimeCPUInfo =  realTimeCPUInfos.get("cpuInfo");
            LinkedList<MemoryInfo> realTimeMemoryInfo = realTimeMemInfos.get("memoryInfo");

            // peekLast yields null while a window is still empty, which the check below relies on.
            CPUInfo cpuInfo = realTimeCPUInfo.peekLast();// last为最近的一条数据
            MemoryInfo memInfo = realTimeMemoryInfo.peekLast();

            if(cpuInfo == null || memInfo == null) { //为空则不提交实时数据
               return;
            }

            //提交实时数据
            MetricRegistry.getMetric().submit(RealTimeUsageMessage.build(cpuInfo.getCpuRatio(), memInfo.getUsedMemory()));
        }catch(Exception e){
            // Any failure, including one in submit, is logged as a warning and not rethrown, so
            // the run ends quietly with nothing submitted.
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }

}
