/*
 * Scheduled job that sends the log clean-up warning message on a run where the current log size is
 * above the configured trigger threshold.
 */
package com.fr.decision.webservice.v10.log;

import com.fr.cluster.core.ClusterNode;
import com.fr.decision.config.LogCleanConfig;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.JobExecutionContext;

/**
 * @Description: 日志清理警告，日志数据超过上限时发送提醒
 */
public class LogCleanWarningJob extends FineScheduleJob {

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        // The comparison is strict, so a size exactly equal to the threshold sends no warning.
        if (LogService.getInstance().getCurrentLogSize() > LogCleanConfig.getInstance().getTriggerThreshold()) {
            LogService.getInstance().sendCleanWarningMessage();
        }
    }
}
