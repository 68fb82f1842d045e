/*
 * Runs as a scheduled job; on each firing it hands the whole work to the SyncService singleton's
 * synchronize(), ignoring the execution context and cluster node it is given.
 */
package com.fr.decision.webservice.v10.user.sync;

import com.fr.cluster.core.ClusterNode;
import com.fr.decision.webservice.v10.user.SyncService;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.JobExecutionContext;

/**
 * 定时从数据集同步用户
 */
public class SyncUserJob extends FineScheduleJob {

    @Override
    public void run(JobExecutionContext context, ClusterNode node) throws Exception {
        SyncService.getInstance().synchronize();
    }
}
