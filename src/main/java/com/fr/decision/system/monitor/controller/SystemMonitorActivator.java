/*
 * Module activator for system monitoring. In prepare it registers the cluster ticket so the
 * monitor controller can switch to RPC mode. In start it registers the real-time usage collection
 * and export tasks with cloud analysis, and stop unregisters them under the service name
 * "realtimeusage".
 */
package com.fr.decision.system.monitor.controller;

import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.decision.system.monitor.realtime.RealTimeUsageCollectTask;
import com.fr.decision.system.monitor.realtime.RealTimeUsageExportTask;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;

public class SystemMonitorActivator extends Activator implements Prepare {

    public void start() {
        // The Quartz-style cron fires at second 0 of every minute.
        CloudAnalysisManager.registerRecordService(new RealTimeUsageCollectTask(), "0 * * * * ?");
        CloudAnalysisManager.registerExportService(new RealTimeUsageExportTask());
    }


    @Override
    public void stop() {
        CloudAnalysisManager.unregisterService("realtimeusage");
        CloudAnalysisManager.unregisterService("realtimeusage");
    }


    @Override
    public void prepare() {
        // Registering the ticket here, before start, lets the cluster module call approach and
        // onLeft on the nested monitor.
        addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{FineSystemMonitorController.getClusterTicket()});
    }
}
