/*
 * Stand-in for the maker's schedule job base (com.fr.scheduler.job): a Quartz job that runs on the current
 * cluster node; errors are logged and handed to Quartz.
 */
package com.fr.scheduler.job;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.log.FineLoggerFactory;
import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobExecutionException;

public abstract class FineScheduleJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            run(context, ClusterBridge.getView().getCurrent());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw new JobExecutionException(e);
        }
    }

    public abstract void run(JobExecutionContext context, ClusterNode node) throws Exception;
}
