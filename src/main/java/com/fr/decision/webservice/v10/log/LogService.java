/*
 * Monitors and cleans the platform's stored logs. Settings go through a LogCleanBean: getLogConfig
 * reads them from LogCleanConfig and Log4jConfig, and setLogConfig reschedules the Quartz jobs and
 * then writes them back. An hourly java.util.Timer measures log size and, once it passes the
 * configured threshold, sends warnings by email, SMS and platform message. The shared status cache
 * DecisionStatusService.LOG_STATUS_SERVICE holds the last measured size in MB and a one-minute
 * flag that limits how often warnings go out. setLogConfig must schedule jobs before updating the
 * config, because job rescheduling compares the new interval against the stored one.
 */
package com.fr.decision.webservice.v10.log;

import com.fr.base.EmailManager;
import com.fr.base.FRContext;
import com.fr.base.sms.SMSManager;
import com.fr.config.Configuration;
import com.fr.decision.authority.data.User;
import com.fr.decision.config.LogCleanConfig;
import com.fr.decision.log.LogSearchBox;
import com.fr.decision.log.LogSearchProvider;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.system.bean.message.SystemMessage;
import com.fr.decision.webservice.bean.config.LogCleanBean;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.log.Log4jConfig;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.apache.log4j.Level;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.SimpleScheduleBuilder;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LogService {

    /**
     * Status-cache key for the warning throttle flag set by sendCleanWarningMessage; it expires
     * after 60 seconds.
     */
    private static final String SEND_MESSAGE = "sendMessage";
    /**
     * Status-cache key for the size in MB that getCurrentLogSize writes and getLogConfig reads
     * back.
     */
    private static final String LOG_SIZE = "logSize";
    /**
     * Bytes per MB, used to turn the provider's log total into whole megabytes.
     */
    private static final int ONE_MB = 1024 * 1024;
    // 定时器检查间隔：一小时
    private static final int ONE_HOUR = 60 * 60 * 1000;
    // 定时器首次执行的延迟
    private static final int MINUTE = 1 * 60 * 1000;
    /**
     * Static, so every caller shares it; initTimer assigns the newest timer here and resetTimer
     * cancels whichever one it refers to.
     */
    private static Timer TIMER = null;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile LogService instance;
    /**
     * Template identifier handed to SMSManager together with the #webname# and #logsize#
     * parameters.
     */
    private static final String SMS_TEMPLATE_ID = "49";

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * racing threads from both constructing one.
     */
    public static LogService getInstance() {
        if (instance == null) {
            synchronized (LogService.class) {
                if (instance == null) {
                    instance = new LogService();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化定时器
     */
    public void initTimer() {
        // 启动定时器，监测日志数据是否超过上限
        TIMER = new Timer();
        // Fixed-delay schedule: first run one minute after start, then each run one hour after the
        // previous one.
        TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Measures the size on every run, even with warnings off, so the cached size
                    // shown by getLogConfig stays fresh.
                    int logSize = getCurrentLogSize();
                    // Strictly greater, in MB: with threshold 500, a size of 500 sends nothing and
                    // 501 sends a warning.
                    if (LogCleanConfig.getInstance().isCleanWarnStarted() && logSize > LogCleanConfig.getInstance().getTriggerThreshold()) {
                        sendCleanWarningMessage();
                    }
                } catch (Exception e) {
                    // Swallowing the exception keeps the Timer thread alive, since an exception
                    // escaping a TimerTask ends the Timer for good.
                    FineLoggerFactory.getLogger().error(e, e.getMessage());
                }
            }
        }, MINUTE, ONE_HOUR);
    }

    /**
     * 重置定时器
     */
    public void resetTimer() {
        // A cancelled Timer cannot be reused, so initTimer must build a new one after this; any
        // Throwable is only logged.
        try {
            if (TIMER != null) {
                TIMER.cancel();
            }
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error("LogService: cancel timer failed");
        }
    }

    /**
     * Snapshot of the current settings for display; nothing here writes or reschedules anything.
     */
    public LogCleanBean getLogConfig() throws Exception {
        LogCleanBean logCleanBean = new LogCleanBean();
        logCleanBean.setOpen(LogCleanConfig.getInstance().isOpen());
        logCleanBean.setLevel(Log4jConfig.getInstance().getRootLevel().toString());
        logCleanBean.setAutoCleanTime(LogCleanConfig.getInstance().getAutoCleanTime());
        logCleanBean.setAutoDataTime(LogCleanConfig.getInstance().getAutoDataTime());
        logCleanBean.setManualDataTime(LogCleanConfig.getInstance().getManualDataTime());
        logCleanBean.setCleanWarnStarted(LogCleanConfig.getInstance().isCleanWarnStarted());
        logCleanBean.setTriggerThreshold(LogCleanConfig.getInstance().getTriggerThreshold());
        logCleanBean.setEmailChecked(LogCleanConfig.getInstance().isEmailChecked());
        logCleanBean.setEmailReceiver(LogCleanConfig.getInstance().getEmailReceiver());
        logCleanBean.setSmsChecked(LogCleanConfig.getInstance().isSmsChecked());
        logCleanBean.setSmsReceiver(LogCleanConfig.getInstance().getSmsReceiver());
        logCleanBean.setPlatformMessageChecked(LogCleanConfig.getInstance().isPlatformMessageChecked());
        logCleanBean.setPlatformMessageReceiver(LogCleanConfig.getInstance().getPlatformMessageReceiver());

        // Reads the cached size instead of measuring again; it is 0 until the timer or cleanLog
        // has run at least once.
        Integer logSize = (Integer) DecisionStatusService.LOG_STATUS_SERVICE.get(LOG_SIZE);
        logCleanBean.setCurrentLogSize(logSize != null ? logSize : 0);

        return logCleanBean;
    }

    /**
     * initLogCleanJob must run before Configurations.update, while LogCleanConfig still holds the
     * old autoCleanTime; otherwise a changed interval would look unchanged and an existing job
     * would keep its old schedule.
     */
    public void setLogConfig(final LogCleanBean bean) throws Exception {
        initLogCleanJob(bean);

        Configurations.update(new Worker() {
            @Override
            public void run() {
                LogCleanConfig.getInstance().setOpen(bean.isOpen());
                // Log4j's Level.toLevel falls back to DEBUG when the string is not a known level
                // name.
                Log4jConfig.getInstance().setRootLevel(Level.toLevel(bean.getLevel()));
                LogCleanConfig.getInstance().setAutoCleanTime(bean.getAutoCleanTime());
                LogCleanConfig.getInstance().setAutoDataTime(bean.getAutoDataTime());
                LogCleanConfig.getInstance().setCleanWarnStarted(bean.isCleanWarnStarted());
                LogCleanConfig.getInstance().setTriggerThreshold(bean.getTriggerThreshold());
                LogCleanConfig.getInstance().setManualDataTime(bean.getManualDataTime());
                LogCleanConfig.getInstance().setSmsChecked(bean.isSmsChecked());
                LogCleanConfig.getInstance().setSmsReceiver(bean.getSmsReceiver());
                LogCleanConfig.getInstance().setEmailChecked(bean.isEmailChecked());
                LogCleanConfig.getInstance().setEmailReceiver(bean.getEmailReceiver());
                LogCleanConfig.getInstance().setPlatformMessageChecked(bean.isPlatformMessageChecked());
                LogCleanConfig.getInstance().setPlatformMessageReceiver(bean.getPlatformMessageReceiver());
            }

            @SuppressWarnings("unchecked")
            @Override
            public Class<? extends Configuration>[] targets() {
                // Must name every configuration class that run() changes, here both the clean
                // settings and the Log4j root level.
                return new Class[]{LogCleanConfig.class, Log4jConfig.class};
            }
        });
    }

    /**
     * 清理日志
     * @param time 清理多少天前的数据
     */
    public int cleanLog(int time) throws Exception {
        // 计算清理的截止时间
        Calendar c = Calendar.getInstance();
        // Cutoff is now minus time days at the same clock time; for example time=30 removes
        // records more than 30 days old, and time=0 removes everything older than now.
        c.setTime(new Date());
        c.add(Calendar.DATE, -time);

        // Strict less-than on the epoch-millisecond "time" field, so a record stamped exactly at
        // the cutoff is kept.
        QueryCondition condition = new QueryConditionImpl()
                .addRestriction(RestrictionFactory.lt("time", c.getTimeInMillis()));
        // 清理日志接口
        MetricRegistry.getMetric().clean(condition);
        // 记录在操作日志中
        MetricRegistry.getMetric().submit(OperateMessage.build(
                "Dec-Management_Log",
                "Dec-Log_Settings",
                "",
                "Dec-Log_Manual_Clean"));

        // Measures again after the delete, which also refreshes the cached size the settings page
        // shows.
        return getCurrentLogSize();
    }

    /**
     * 初始化定时清理任务
     */
    public void initLogCleanJob(LogCleanBean bean) throws Exception {
        // Fixed name and group, so every call finds and replaces the same scheduled job.
        JobKey jobKey = new JobKey("logCleanTask", "logCleanGroup");
        //如果日志清理任务开启，则设置清理job
        if (bean.isOpen()) {
            // 已存在旧任务，且清理时间有所变化，则取消旧任务
            if (QuartzContext.getInstance().getScheduler().checkExists(jobKey)) {
                // An existing job is rebuilt only when the interval in days differs from the
                // stored one; otherwise it keeps running on its current trigger.
                if (bean.getAutoCleanTime() != LogCleanConfig.getInstance().getAutoCleanTime()) {
                    ScheduleJobManager.getInstance().removeJob(jobKey.getName(), jobKey.getGroup());
                    addLogCleanJob(jobKey, bean);
                }
            } else {
                addLogCleanJob(jobKey, bean);
            }
        } else {
            // Turning cleaning off removes the job whether or not it was scheduled.
            ScheduleJobManager.getInstance().removeJob(jobKey.getName(), jobKey.getGroup());
        }

        // The warning job has its own key in the same group and is also rebuilt only when
        // autoCleanTime changes.
        JobKey cleanWarning = new JobKey("logCleanWarningTask", "logCleanGroup");
        //日志清理警告，设置清理警告提示任务
        if (bean.isCleanWarnStarted()) {
            // 已存在旧任务，且清理时间有所变化，则取消旧任务
            if (QuartzContext.getInstance().getScheduler().checkExists(cleanWarning)) {
                if (bean.getAutoCleanTime() != LogCleanConfig.getInstance().getAutoCleanTime()) {
                    ScheduleJobManager.getInstance().removeJob(cleanWarning.getName(), cleanWarning.getGroup());
                    addCleanWarningJob(cleanWarning);
                }
            } else {
                addCleanWarningJob(cleanWarning);
            }
        }
    }

    /**
     * 获取当前日志大小，单位是MB
     */
    int getCurrentLogSize() throws Exception {
        // Stays 0 when no "swift" search provider is found, and that 0 is still cached below.
        int logSize = 0;
        LogSearchProvider logSearchProvider;
        logSearchProvider = LogSearchBox.fromMarkString("swift");
        if (logSearchProvider != null) {
            // 换算为MB并向上取整
            double result = logSearchProvider.logTotal() * 1.0 / ONE_MB;
            logSize = (int) Math.ceil(result);
        }
        // Shares the result with getLogConfig through the status cache.
        DecisionStatusService.LOG_STATUS_SERVICE.put(LOG_SIZE, logSize);
        return logSize;
    }

    private void addLogCleanJob(JobKey jobKey, LogCleanBean bean) throws Exception {
        Calendar cal = Calendar.getInstance();
        // Today at 02:00:00 local time; the millisecond field keeps its current value because
        // set() does not touch it.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 2, 0, 0);

        Map<String, Object> param = new HashMap<>();

        TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
        //设置定时任务的周期时间，以天为单位的时间转化为毫秒
        long frequency = bean.getAutoCleanTime() * 24L * ONE_HOUR;
        // The first run is one full interval after today's 02:00; for example with a 7-day
        // interval saved on a Monday, it first runs at 02:00 the next Monday.
        triggerBuilder
                .forJob(jobKey.getName(), jobKey.getGroup())
                .withIdentity(jobKey.getName(), jobKey.getGroup())
                .startAt(new Date(cal.getTime().getTime() + frequency));
        SimpleScheduleBuilder schedule = SimpleScheduleBuilder.simpleSchedule();
        // After downtime, missed runs are skipped and the trigger waits for its next regular time
        // instead of firing at once.
        schedule.withMisfireHandlingInstructionNextWithExistingCount();
        // Repeats at the same number of days, given in hours, as the start offset.
        schedule.withIntervalInHours(bean.getAutoCleanTime() * 24);
        schedule.repeatForever();

        triggerBuilder.withSchedule(schedule);

        // Quartz runs LogCleanJob on each fire; the job receives an empty parameter map.
        ScheduleJobManager.getInstance().addJob(jobKey.getName(), jobKey.getGroup(),
                "clean log job",
                LogCleanJob.class,
                triggerBuilder.build(),
                param);
    }

    private void addCleanWarningJob(JobKey jobKey) throws Exception {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE) - 1, 15, 40, 0);

        Map<String, Object> param = new HashMap<>();

        TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
        // No schedule is set, so Quartz's default simple trigger fires this job once, immediately.
        triggerBuilder
                .forJob(jobKey.getName(), jobKey.getGroup())
                .withIdentity(jobKey.getName(), jobKey.getGroup())
                .startNow();
        // Registers LogCleanWarningJob under the warning key.
        ScheduleJobManager.getInstance().addJob(jobKey.getName(), jobKey.getGroup(),
                "clean log warning job",
                LogCleanWarningJob.class,
                triggerBuilder.build(),
                param);
    }

    /**
     * 超标后，发送提醒，1分钟只发一次提醒
     */
    void sendCleanWarningMessage() throws Exception {
        // 1分钟只发送一次消息
        Boolean send = (Boolean) DecisionStatusService.LOG_STATUS_SERVICE.get(SEND_MESSAGE);
        // A live flag means a warning went out in the last minute, so this call sends nothing.
        if (send != null && send) {
            return;
        }
        // 缓存60秒
        DecisionStatusService.LOG_STATUS_SERVICE.put(SEND_MESSAGE, true, 1 * 60 * 1000);

        String webName = FRContext.getCommonOperator().getAppName();
        long maxLogSize = LogCleanConfig.getInstance().getTriggerThreshold();
        // The message holds the app name and the configured threshold, not the measured size.
        String content = InterProviderFactory.getProvider()
                .getLocText("Dec-Log_Warning_Info", new String[]{webName, String.valueOf(maxLogSize)});

        // 发送邮件
        if (LogCleanConfig.getInstance().isEmailChecked()
                && StringUtils.isNotBlank(LogCleanConfig.getInstance().getEmailReceiver())) {
            // Each channel has its own try, so a failure on one channel does not stop the others;
            // within a channel, a failure skips the recipients after it.
            try {
                String[] emailReceivers = LogCleanConfig.getInstance().getEmailReceiver().split(",");
                for (String emailReceiver : emailReceivers) {
                    EmailManager.getInstance().send(emailReceiver, content, content);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, e.getMessage());
            }
        }

        // 发送短信
        if (LogCleanConfig.getInstance().isSmsChecked()
                && StringUtils.isNotBlank(LogCleanConfig.getInstance().getSmsReceiver())) {
            try {
                String[] smsReceivers = LogCleanConfig.getInstance().getSmsReceiver().split(",");
                for (String smsReceiver : smsReceivers) {
                    // SMS sends template parameters rather than the localized text.
                    SMSManager.getInstance().sendSMSByMobile(SMS_TEMPLATE_ID,
                            JSONObject.create().put("#webname#", webName).put("#logsize#", maxLogSize),
                            smsReceiver);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, e.getMessage());
            }
        }

        // 发送平台消息
        if (LogCleanConfig.getInstance().isPlatformMessageChecked()
                && LogCleanConfig.getInstance().getPlatformMessageReceiver() != null) {
            try {
                List<String> platformMessageReceivers = LogCleanConfig.getInstance().getPlatformMessageReceiver();
                for (String platformMessageReceiver : platformMessageReceivers) {
                    // Stored receivers are text that is resolved to a user name first; names with
                    // no matching user are skipped.
                    String username = WebServiceUtils.getUsernameByText(platformMessageReceiver);
                    User user = UserService.getInstance().getUserByUserName(username);
                    if (user != null) {
                        SystemMessage systemTextMessage =
                                new SystemMessage(user.getId(), username, content, "log", "", 1, MessageUrlType.MODULE.toInt());
                        // Saves one system message per resolved user.
                        MessageService.getInstance().saveMessage(systemTextMessage);
                    }
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, e.getMessage());
            }
        }
    }
}
