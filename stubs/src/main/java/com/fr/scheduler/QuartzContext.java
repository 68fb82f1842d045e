/*
 * Stand-in for the maker's scheduler context (com.fr.scheduler): the one Quartz scheduler of the server (the
 * relocated Quartz, jobs kept in memory), made and started on first use.
 */
package com.fr.scheduler;

import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.impl.StdSchedulerFactory;
import com.fr.third.v2.org.quartz.simpl.RAMJobStore;
import com.fr.third.v2.org.quartz.simpl.SimpleThreadPool;

import java.util.Properties;

public class QuartzContext {

    private static final QuartzContext INSTANCE = new QuartzContext();

    private Scheduler scheduler;

    public static QuartzContext getInstance() {
        return INSTANCE;
    }

    public synchronized Scheduler getScheduler() throws SchedulerException {
        if (scheduler == null || scheduler.isShutdown()) {
            Properties properties = new Properties();
            properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "FineScheduler");
            properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_CLASS, SimpleThreadPool.class.getName());
            properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_PREFIX + ".threadCount", "4");
            properties.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, RAMJobStore.class.getName());
            scheduler = new StdSchedulerFactory(properties).getScheduler();
            scheduler.start();
        }
        return scheduler;
    }

    /**
     * Stops the scheduler, waiting for running jobs; the next use makes a new one.
     */
    public synchronized void shutdown() throws SchedulerException {
        if (scheduler != null) {
            scheduler.shutdown(true);
            scheduler = null;
        }
    }
}
