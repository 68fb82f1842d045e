/*
 * Scheduled job that deletes log records older than the configured number of days through
 * LogService.cleanLog when automatic cleanup is turned on, and otherwise does nothing.
 */
package com.fr.decision.webservice.v10.log;

import com.fr.cluster.core.ClusterNode;
import com.fr.decision.config.LogCleanConfig;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.JobExecutionContext;

/**
 * @Description: 日志自动清理，清理配置天数之前的数据
 */
public class LogCleanJob extends FineScheduleJob {

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        if (LogCleanConfig.getInstance().isOpen()) {
            LogService.getInstance().cleanLog(LogCleanConfig.getInstance().getAutoDataTime());
        }
    }
}
