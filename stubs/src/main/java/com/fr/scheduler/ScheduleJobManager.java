/*
 * Stand-in for the maker's schedule job manager (com.fr.scheduler): adds and removes jobs of the scheduler of
 * QuartzContext by name and group.
 */
package com.fr.scheduler;

import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobBuilder;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Trigger;

import java.util.Map;

public class ScheduleJobManager {

    private static final ScheduleJobManager INSTANCE = new ScheduleJobManager();

    public static ScheduleJobManager getInstance() {
        return INSTANCE;
    }

    /**
     * Schedules a job of the class with the trigger; the parameters are the job's data.
     */
    public void addJob(String name, String group, String description, Class<? extends Job> jobClass,
                       Trigger trigger, Map<String, Object> param) throws Exception {
        JobBuilder builder = JobBuilder.newJob(jobClass).withIdentity(name, group).withDescription(description);
        if (param != null) {
            builder.usingJobData(new JobDataMap(param));
        }
        QuartzContext.getInstance().getScheduler().scheduleJob(builder.build(), trigger);
    }

    /**
     * Removes the job and its triggers; nothing happens if there is no such job.
     */
    public void removeJob(String name, String group) throws Exception {
        QuartzContext.getInstance().getScheduler().deleteJob(new JobKey(name, group));
    }
}
