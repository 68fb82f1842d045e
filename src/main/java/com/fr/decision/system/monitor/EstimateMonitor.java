/*
 * Runs a singleton once-per-second sampler that reads memory and CPU figures, raises a prewarning
 * message after a long enough streak of high memory, and every thirtieth sample records a
 * real-time memory and CPU point. The sampler keeps the latest memory rate in the shared volatile
 * percent field. interruptIfConditionMet first checks that cached value, then re-reads memory
 * (with a forced GC) before closing sessions by age or cell count. The remaining methods list,
 * count and close sessions and check disk and tmpdir space, either locally or for every cluster
 * member node through the monitor controller.
 */
package com.fr.decision.system.monitor;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.decision.authority.data.User;
import com.fr.decision.config.IntelliReleaseConfig;
import com.fr.decision.config.PrewarningConfig;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.monitor.controller.FineSystemMonitorController;
import com.fr.decision.system.monitor.jvm.MemoryTimerRefreshEvent;
import com.fr.decision.system.monitor.jvm.VersionHelper;
import com.fr.decision.system.monitor.realtime.RealTimeCPUInfo;
import com.fr.decision.system.monitor.realtime.RealTimeMemoryInfo;
import com.fr.decision.system.monitor.session.HistorySessionBean;
import com.fr.decision.system.monitor.session.LiveSessionBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.systemInfo.SystemInfoBlock;
import com.fr.intelli.systemInfo.SystemInfoHelper;
import com.fr.json.JSONArray;
import com.fr.jvm.assist.FineAssist;
import com.fr.license.function.VT4FR;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;
import com.fr.stable.web.SessionProvider;
import com.fr.web.core.AllHistoryAndLiveSession;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.session.TimeoutSessionRecorder;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.hyperic.CpuMonitor;

public class EstimateMonitor implements Runnable {
    /**
     * Created when the class initialises, so the constructor starts the once-per-second sampling
     * as soon as anything touches EstimateMonitor.
     */
    private static EstimateMonitor monitor = new EstimateMonitor();
    /**
     * Samples between real-time points: at one sample every 1000 ms, a memory and CPU point is
     * recorded every 30 seconds.
     */
    private static final short DEFAULT_SAMPLE_INTERVAL = 30;
    /**
     * Turns the configured continue time in minutes into a count of one-second samples, e.g. 5
     * minutes gives 300 consecutive high samples.
     */
    private static final int MINUTE = 60;
    private static final double ONE_HUNDRED = 100.0;
    /**
     * Used as a plain zero, both for CPU rates and for millisecond intervals.
     */
    private static final int ZERO_MINUTE = 0;
    private static final int MILLS_PER_MINUTE = 60 * 1000;
    /**
     * Threshold in megabytes, because getDiskFreeSpace returns MB: 5 * 1024 = 5120 MB, i.e. 5 GB;
     * TMPDIR_SPACE is 1024 MB.
     */
    private static final long DISK_SPACE = 5 * 1024l;
    private static final long TMPDIR_SPACE = 1 * 1024l;
    private static final int BYTE_KB = 1024;
    /**
     * Sampling period in milliseconds for scheduleAtFixedRate.
     */
    private static final int MEMORY_VALUE_INTERVAL = 1000;
    /**
     * Static and overwritten by run, interruptIfConditionMet and startMonitor, so it holds
     * whichever of them read it last.
     */
    private static SystemInfoBlock systemInfoBlock;

    private EstimateMonitor() {
        // Two threads, though only this sampler is scheduled on the pool here.
        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(2);
        // Initial delay 0, so the first sample can run on a pool thread before the constructor has
        // returned.
        future = scheduledExecutorService
                .scheduleAtFixedRate(this, 0, MEMORY_VALUE_INTERVAL, TimeUnit.MILLISECONDS);
        // On a refresh event the current schedule is cancelled, interrupting a sample in progress,
        // and restarted with the same 1000 ms period; the Integer payload is ignored.
        EventDispatcher.listen(MemoryTimerRefreshEvent.MODIFY, new Listener<Integer>() {
            @Override
            public void on(Event event, Integer integer) {
                EstimateMonitor.this.future.cancel(true);
                EstimateMonitor.this.future = scheduledExecutorService
                        .scheduleAtFixedRate(EstimateMonitor.this, 0, MEMORY_VALUE_INTERVAL, TimeUnit.MILLISECONDS);
            }
        });
        // Shutting the pool down on servlet stop ends the periodic sampling so its threads do not
        // outlive the web application.
        ServletContext.addServletContextListener(new ServletContextAdapter() {
            public void onServletStop() {
                try {
                    if (null != scheduledExecutorService) {
                        scheduledExecutorService.shutdown();
                    }
                } catch (Throwable t) {
                    FineLoggerFactory.getLogger().error("scheduledExecutorService shutdown failed");
                }
            }
        });
    }

    public static EstimateMonitor getInstance() {
        return monitor;
    }

    /**
     * 可用内存值
     */
    private volatile long usable = 0;
    /**
     * 内存百分比
     */
    private volatile double percent = 0.0;
    /**
     * 连续达到告警阈值次数
     */
    private int continuousAlert = 0;
    /**
     * 采样计数，每满 DEFAULT_SAMPLE_INTERVAL 次记录一次实时数据
     */
    private short sampleInterval = 0;

    /**
     * Handle of the current periodic sampling; the refresh listener replaces it each time it
     * reschedules.
     */
    private Future future;

    /**
     * Picked by JVM version and used only when the system info block reports no positive CPU rate.
     */
    private CpuMonitor cpuMonitor = CpuMonitorSelector.select(VersionHelper.getVersion());

    public void run() {
        systemInfoBlock = SystemInfoHelper.getSystemInfoProvider().getSystemInfoBlock();
        long max = systemInfoBlock.getMax();
        long used = systemInfoBlock.getUsed();
        // usable stays in the same units that getMax and getUsed report.
        usable = max - used;
        percent = systemInfoBlock.getMemoryRate();
        // The warning percent is a whole number and the memory rate a fraction: a warning percent
        // of 80 gives 0.8, so a rate of 0.85 extends the streak.
        if (percent > (PrewarningConfig.getInstance().getWarningPercent() / ONE_HUNDRED)) {
            continuousAlert++;
            // With a continue time of 2, a message goes out after 120 consecutive high samples,
            // about two minutes, and only when AIOperation is licensed; resetting the counter
            // means another full streak is needed before the next message.
            if (VT4FR.AIOperation.isSupport() && continuousAlert >= (PrewarningConfig.getInstance().getContinueTime() * MINUTE)) {
                MessageSendManager.getInstance().sendMessage();
                continuousAlert = 0;
            }
        } else {
            // A single sample at or below the threshold breaks the streak.
            continuousAlert = 0;
        }
        sampleInterval++;
        // Every thirtieth run records a point and restarts the count.
        if (sampleInterval >= DEFAULT_SAMPLE_INTERVAL) {
            sampleInterval = 0;
            RealTimeMemoryInfo.getInstance().addMemoryInfo(System.currentTimeMillis(), used, max);
            double cpuRate = systemInfoBlock.getCpuRate();
            // A rate of zero or below from the block falls back to the version-specific
            // CpuMonitor.
            if (cpuRate > ZERO_MINUTE) {
                RealTimeCPUInfo.getInstance().addCpuInfo(System.currentTimeMillis(), cpuRate);
            } else {
                collectCpu();
            }
        }
    }

    private void collectCpu() {
        RealTimeCPUInfo.getInstance().addCpuInfo(System.currentTimeMillis(),
                cpuMonitor.getCpuLoad());
    }

    /**
     * Based on the cached percent, which can be up to one sample old; returns false whenever the
     * memory alarm is switched off.
     */
    private boolean shouldQueue() {
        if (!IntelliReleaseConfig.getInstance().isMemoryAlarmOpen()) {
            return false;
        }
        return percent > (IntelliReleaseConfig.getInstance().getQueueMemoryPercent() / ONE_HUNDRED);
    }

    /**
     * 内存占用超过排队阈值时，按存活时间或单元格数量关闭会话
     *
     * @param targets 触发检查的对象
     */
    public void interruptIfConditionMet(Object... targets) {
        // The cached check is cheap; only when it passes are fresh figures read, which also
        // refreshes percent for every later reader.
        if (shouldQueue()) {
            // 获取服务器最新内存信息
            systemInfoBlock = SystemInfoHelper.getSystemInfoProvider()
                    .getSystemInfoBlock();
            percent = systemInfoBlock.getMemoryRate();
            // The comparison is strict, so a rate exactly at the queue threshold goes on to the GC
            // step.
            if (percent < (IntelliReleaseConfig.getInstance().getQueueMemoryPercent() / ONE_HUNDRED)) {
                // 内存满足条件，直接返回
                return;
            }
            // 回收后获取最新内存
            FineAssist.forceGC();
            // Re-read after the forced GC so that collectable garbage does not trigger session
            // closing.
            systemInfoBlock = SystemInfoHelper.getSystemInfoProvider()
                    .getSystemInfoBlock();
            percent = systemInfoBlock.getMemoryRate();
            if (percent < (IntelliReleaseConfig.getInstance().getQueueMemoryPercent() / ONE_HUNDRED)) {
                // 内存满足条件，直接返回
                return;
            }
            // With both release rules off, nothing is closed even though memory is still high;
            // percent keeps the high value for the caller.
            if (!IntelliReleaseConfig.getInstance().isLifeKeepOpen() &&
                    !IntelliReleaseConfig.getInstance().isMaxCellOpen()) {
                // 两种释放策略均未开启
                return;
            }

            // 获取session信息
            List<SessionProvider> sessionIDInfors = SessionPoolManager.getAllSession(SessionProvider.class);
            // One timestamp is used for the whole loop so every session's age is measured against
            // the same moment.
            long cur = System.currentTimeMillis();

            for (SessionProvider info : sessionIDInfors) {
                if (null != info) {
                    // The age rule is checked first and the cell rule sits in an else-if, so each
                    // session is closed at most once per pass; a life keep time of 30 gives a
                    // limit of 1,800,000 ms.
                    if (IntelliReleaseConfig.getInstance().isLifeKeepOpen()
                            && (cur - info.getStartTime()
                            > IntelliReleaseConfig.getInstance().getLifeKeepTime() * MILLS_PER_MINUTE)) {
                        // 关闭超过存活时间的会话
                        SessionPoolManager.closeSession(info.getSessionID());
                        // Recorded as an automatic release so these closures can be told apart
                        // from admin kills.
                        TimeoutSessionRecorder.addIntelliReleaseSession(info.getSessionID());
                    } else if (IntelliReleaseConfig.getInstance().isMaxCellOpen()
                            && (info.measureUnit().getCount() > IntelliReleaseConfig.getInstance().getMaxCellNumber())) {
                        // Reached only when the age rule did not close the session and its cell
                        // count is above the configured maximum.
                        SessionPoolManager.closeSession(info.getSessionID());
                        TimeoutSessionRecorder.addIntelliReleaseSession(info.getSessionID());
                    }
                }
            }
        }
    }

    /**
     * Records one memory and CPU point straight away instead of waiting for the thirtieth sample;
     * usable and percent are left unchanged.
     */
    public void startMonitor() {
        // 获取服务器最新内存
        systemInfoBlock = SystemInfoHelper.getSystemInfoProvider().getSystemInfoBlock();
        long max = systemInfoBlock.getMax();
        long used = systemInfoBlock.getUsed();
        double cpuRate = systemInfoBlock.getCpuRate();

        RealTimeMemoryInfo.getInstance().addMemoryInfo(System.currentTimeMillis(), used, max);
        if (cpuRate > ZERO_MINUTE) {
            RealTimeCPUInfo.getInstance().addCpuInfo(System.currentTimeMillis(), cpuRate);
        } else {
            collectCpu();
        }
    }

    /**
     * 获取该节点当前历史会话
     *
     * @return 会话列表
     * @throws Exception 异常
     */
    public List<HistorySessionBean> getCurrentHistorySessionInfo() throws Exception {
        List<HistorySessionBean> beans = new ArrayList<HistorySessionBean>();
        JSONArray ja = AllHistoryAndLiveSession.getInstance().getAllHistorySessionInfo();
        // Converts each JSON entry of this node's history into a bean, keeping the array's order.
        for (int i = 0; i < ja.length(); i++) {
            beans.add(HistorySessionBean.createHistorySessionBean(ja.optJSONObject(i)));
        }
        return beans;
    }

    /**
     * 获取全集群历史会话
     *
     * @return 会话列表
     * @throws Exception 异常
     */
    public List<HistorySessionBean> getAllHistorySessionInfo() throws Exception {
        List<HistorySessionBean> beans = new ArrayList<HistorySessionBean>();
        // Only nodes in the Member state are asked, so the result covers the current cluster
        // members.
        List<ClusterNode> list = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
            @Override
            public boolean accept(ClusterNode clusterNode) {
                return clusterNode.getState() == ClusterNodeState.Member;
            }
        });
        // No member nodes yields an empty list rather than null.
        if (null == list || list.isEmpty()) {
            return beans;
        } else {
            for (ClusterNode node : list) {
                // Each node's history is fetched through the controller by node ID, and the lists
                // are joined in node order.
                beans.addAll(FineSystemMonitorController.getInstance().getCurrentHistorySessionInfo(node.getID()));
            }
        }
        return beans;
    }

    /**
     * 根据时间获取最近在线会话（时间等于-1）
     *
     * @param timeInterval 时间
     * @return 会话信息
     * @throws Exception 异常
     */
    public Map<String, Object> getAllLiveSessionInfo(int timeInterval, String keyword) throws Exception {
        // -1 selects the full live list by turning the interval into 0; any other value is
        // minutes, e.g. 5 becomes 300,000 ms.
        if (timeInterval == -1) {
            timeInterval = ZERO_MINUTE;
        } else {
            timeInterval *= MILLS_PER_MINUTE;
        }
        Map<String, Object> result = new HashMap<String, Object>();
        // A positive interval returns only a count under "length"; zero or a negative value
        // returns the session beans as well.
        if (timeInterval > ZERO_MINUTE) {
            // /获取最近几分钟新增的会话
            int newSessionCount = AllHistoryAndLiveSession.getInstance().getNewlyAddedSessionCount(timeInterval);
            result.put("length", newSessionCount);
        } else {
            if (StringUtils.isEmpty(keyword)) {
                // A null keyword becomes an empty string before the session lookup.
                keyword = "";
            }
            JSONArray allLiveSession = AllHistoryAndLiveSession.getInstance().getAllLiveSession(keyword);
            //格式化成前端需要的格式
            List<LiveSessionBean> beans = new ArrayList<LiveSessionBean>();
            for (int i = 0; i < allLiveSession.length(); i++) {
                beans.add(LiveSessionBean.createHistorySessionBean(allLiveSession.optJSONObject(i)));
            }
            result.put("sessions", beans);
            // "length" equals the number of beans, since every array entry becomes one bean.
            result.put("length", allLiveSession.length());
        }
        return result;
    }

    /**
     * 获取指定分钟数之前的历史会话数量
     *
     * @param timeInterval 时间
     * @return 会话数
     * @throws Exception 异常
     */
    public int getKillSessionCount(int timeInterval) throws Exception {
        // The minutes argument is converted to milliseconds before the history lookup.
        return AllHistoryAndLiveSession.getInstance().getHistorySessionSometimeAgo(timeInterval * MILLS_PER_MINUTE);
    }

    /**
     * 关闭会话
     *
     * @param ids id
     */
    public void killSessionById(String[] ids, String username, String ip) throws Exception {
        for (String id : ids) {
            SessionProvider sessionIDInfor = SessionPoolManager.getSessionIDInfor(id, SessionProvider.class);
            // The template path is read before the session is closed so that the log entry below
            // can name it.
            String bookPath = sessionIDInfor.getRelativePath();
            SessionPoolManager.closeSession(id);
            TimeoutSessionRecorder.addAdminDeleteSession(id);
            // Each closed session produces its own operation log entry with the acting user and
            // IP.
            MetricRegistry.getMetric().submit(OperateMessage.build(
                    "Dec-Cache_Manage",  //操作
                    "Dec-Cache_Dialog",  //操作对象
                    bookPath,           //操作说明
                    "Dec-Log_Finish",  //操作结果
                    username,
                    StringUtils.EMPTY,
                    ip));
        }
    }

    /**
     * 获取内存百分比
     *
     * @return 内存百分比
     * @throws Exception
     */
    public double getPercent() throws Exception {
        // A fraction rather than a percent, from the last sample or the last refresh in
        // interruptIfConditionMet.
        return percent;
    }


    /**
     * 获取内存
     *
     * @return 内存
     * @throws Exception
     */
    public long getMemory() throws Exception {
        // Maximum heap in MB, e.g. 4,294,967,296 bytes gives 4096.
        return Runtime.getRuntime().maxMemory() / BYTE_KB / BYTE_KB;
    }

    public List<Map<String, Object>> getVisitInfoFromSession() throws Exception {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        List<SessionProvider> sessions = SessionPoolManager.getAllSession(SessionProvider.class);
        Map<String, Object> map;
        for (SessionProvider sessionIDInfor : sessions) {
            map = new HashMap<String, Object>();
            String username = (String) sessionIDInfor.getParameterValue("fine_username");
            // Shows the user's display name when a user exists with that name, and otherwise the
            // raw session user name.
            User user = UserService.getInstance().getUserByUserName(username);
            map.put("username", user != null ? user.getDisplayName() : username);
            map.put("displayName", sessionIDInfor.getWebTitle());
            map.put("tname", sessionIDInfor.getRelativePath());
            map.put("ip", WebServiceUtils.dealWithIP(sessionIDInfor.getWebContext().getAddress()));
            map.put("startTime", new Date(sessionIDInfor.getStartTime()));
            result.add(map);
        }
        return result;
    }

    /**
     * 集群、单机 获取磁盘剩余信息、tempdir空间大小、tempdir读写权限
     *
     * @return 结果
     * @throws Exception 异常
     */
    public Map<String, Object> getSystemProposal() throws Exception {
        // Keys are added only when a limit is crossed, so an absent key or empty list means that
        // check passed.
        Map<String, Object> result = new HashMap<String, Object>();
        // In cluster mode with no member nodes the map gets no "mode" key, only the possible
        // "transferred" flag.
        if (ClusterBridge.isClusterMode()) {
            List<ClusterNode> list = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
                @Override
                public boolean accept(ClusterNode clusterNode) {
                    return clusterNode.getState() == ClusterNodeState.Member;
                }
            });
            if (null != list && !list.isEmpty()) {
                result.put("mode", "cluster");
                List<NodeFreeSpace> nodeFreeSpaceList = new ArrayList<NodeFreeSpace>();
                List<NodeFreeSpace> tmpdirFreeSpaceList = new ArrayList<NodeFreeSpace>();
                List<NodeTmpdirPrivilege> nodeTmpdirPrivilegeList = new ArrayList<NodeTmpdirPrivilege>();
                for (ClusterNode node : list) {
                    long diskFreeSpace = FineSystemMonitorController.getInstance().getDiskFreeSpace(node.getID());
                    long tmpdirFreeSpace = FineSystemMonitorController.getInstance().getTmpdirFreeSpace(node.getID());
                    boolean privilege = FineSystemMonitorController.getInstance().getTmpdirPrivilege(node.getID());

                    NodeFreeSpace nodeFreeSpace = new NodeFreeSpace();
                    NodeFreeSpace nodeTmpdirFreeSpace = new NodeFreeSpace();
                    NodeTmpdirPrivilege nodeTmpdirPrivilege = new NodeTmpdirPrivilege();
                    // Compared in MB: a node with less than 5120 MB free is listed with its name
                    // and free space.
                    if (diskFreeSpace < DISK_SPACE) {
                        nodeFreeSpace.setNodeName(node.getName());
                        nodeFreeSpace.setDiskFreeSpace(diskFreeSpace);
                        nodeFreeSpaceList.add(nodeFreeSpace);
                    }
                    if (tmpdirFreeSpace < TMPDIR_SPACE) {
                        nodeTmpdirFreeSpace.setNodeName(node.getName());
                        nodeTmpdirFreeSpace.setDiskFreeSpace(tmpdirFreeSpace);
                        tmpdirFreeSpaceList.add(nodeTmpdirFreeSpace);
                    }
                    if (!privilege) {
                        nodeTmpdirPrivilege.setNodeName(node.getName());
                        nodeTmpdirPrivilege.setPrivilege(false);
                        nodeTmpdirPrivilegeList.add(nodeTmpdirPrivilege);
                    }
                }
                result.put("diskFreeSpace", nodeFreeSpaceList);
                result.put("tmpdirFreeSpace", tmpdirFreeSpaceList);
                result.put("privilege", nodeTmpdirPrivilegeList);
            }
        } else {
            result.put("mode", "single");
            long diskFreeSpace = getDiskFreeSpace();
            long tmpdirFreeSpace = getTmpdirSpace();
            boolean privilege = getTmpdirPrivilege();
            if (diskFreeSpace < DISK_SPACE) {
                result.put("diskFreeSpace", diskFreeSpace);
            }
            if (tmpdirFreeSpace < TMPDIR_SPACE) {
                result.put("tmpdirFreeSpace", tmpdirFreeSpace);
            }
            if (!privilege) {
                result.put("privilege", false);
            }
        }

        // "transferred" appears only while migration has not been done.
        if (!MigrationContext.getInstance().isAlreadyTransferred()) {
            result.put("transferred", false);
        }
        return result;
    }

    /**
     * 获取服务器磁盘剩余空间
     *
     * @return 磁盘剩余空间
     */
    public long getDiskFreeSpace() {
        String path = WorkContext.getCurrent().getPath();
        File file = new File(path);
        // Free space in MB on the partition holding the workspace path; File.getFreeSpace gives 0
        // when the path names no partition.
        return file.getFreeSpace() / BYTE_KB / BYTE_KB;
    }

    /**
     * 获取tempdir剩余空间
     *
     * @return tempdir剩余空间
     */
    public long getTmpdirSpace() {
        String tmpdir = System.getProperty("java.io.tmpdir");
        File file = new File(tmpdir);
        // Same calculation as getDiskFreeSpace, applied to the JVM's java.io.tmpdir.
        return file.getFreeSpace() / BYTE_KB / BYTE_KB;
    }

    /**
     * 获取tempdir是否有读写权限，true：有，false：无
     *
     * @return tempdir是否有读写权限，true：有，false：无
     */
    public boolean getTmpdirPrivilege() {
        String tmpdir = System.getProperty("java.io.tmpdir");
        File file = new File(tmpdir);
        // The tmpdir must be both writable and readable; failing either check returns false.
        if (!file.canWrite()) {
            return false;
        }
        if (!file.canRead()) {
            return false;
        }
        return true;
    }

    /**
     * Used for both the disk and the tmpdir lists; diskFreeSpace holds MB in either case.
     */
    private class NodeFreeSpace {
        private String nodeName;
        private long diskFreeSpace;

        public NodeFreeSpace() {

        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public long getDiskFreeSpace() {
            return diskFreeSpace;
        }

        public void setDiskFreeSpace(long diskFreeSpace) {
            this.diskFreeSpace = diskFreeSpace;
        }
    }

    /**
     * Built only for nodes lacking tmpdir access, so privilege is always set to false.
     */
    private class NodeTmpdirPrivilege {
        private String nodeName;
        private boolean privilege;

        public NodeTmpdirPrivilege() {

        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public boolean isPrivilege() {
            return privilege;
        }

        public void setPrivilege(boolean privilege) {
            this.privilege = privilege;
        }
    }

}
