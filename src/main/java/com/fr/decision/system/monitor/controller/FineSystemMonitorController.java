/*
 * Serves system-monitor queries either locally or on a chosen cluster node. The outer class
 * answers every call from this JVM's monitor singletons and ignores nodeID. The nested
 * ClusterSystemMonitor is a cluster ticket. When the node joins a cluster, approach builds an RPC
 * proxy around the local INSTANCE that uses the shared switcher as its invoke strategy. Each
 * cluster call first points the switcher at nodeID and then calls through the proxy, so the chosen
 * node runs its own local implementation. getInstance returns the cluster version while a proxy
 * exists, and onLeft clears it, which sends later calls back to the local path.
 */
package com.fr.decision.system.monitor.controller;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;
import com.fr.decision.system.monitor.EstimateMonitor;
import com.fr.decision.system.monitor.realtime.CPUInfo;
import com.fr.decision.system.monitor.realtime.MemoryInfo;
import com.fr.decision.system.monitor.realtime.RealTimeCPUInfo;
import com.fr.decision.system.monitor.realtime.RealTimeMemoryInfo;
import com.fr.decision.system.monitor.session.HistorySessionBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FineSystemMonitorController implements SystemMonitorController {
    private static final FineSystemMonitorController INSTANCE = new FineSystemMonitorController();

    /**
     * Checked on every call, so callers should not cache the result across cluster join or leave
     * events.
     */
    public static SystemMonitorController getInstance() {
        if (ClusterSystemMonitor.INSTANCE.controller != null) {
            return ClusterSystemMonitor.INSTANCE;
        }
        return INSTANCE;
    }

    /**
     * Exposes the nested monitor only as a ClusterTicket so the activator can register it with the
     * cluster module.
     */
    static ClusterTicket getClusterTicket() {
        return ClusterSystemMonitor.INSTANCE;
    }

    @Override
    public Map<String, LinkedList<CPUInfo>> getRealTimeCPUInfo(String nodeID) throws Exception {
        return RealTimeCPUInfo.getInstance().getRealTimeCPUInfo();
    }

    @Override
    public Map<String, LinkedList<MemoryInfo>> getRealTimeMemoryInfo(String nodeID) throws Exception {
        return RealTimeMemoryInfo.getInstance().getRealTimeMemoryInfo();
    }

    @Override
    public double getPercent(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getPercent();
    }

    @Override
    public long getMemory(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getMemory();
    }

    @Override
    public List<HistorySessionBean> getCurrentHistorySessionInfo(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getCurrentHistorySessionInfo();
    }

    @Override
    public Map<String, Object> getAllLiveSessionInfo(String nodeID, int timeInterval, String keyword) throws Exception {
        return EstimateMonitor.getInstance().getAllLiveSessionInfo(timeInterval, keyword);
    }

    @Override
    public int getKillSessionCount(String nodeID, int timeInterval) throws Exception {
        return EstimateMonitor.getInstance().getKillSessionCount(timeInterval);
    }

    @Override
    public void killSessionById(String nodeID, String[] ids, String username, String ip) throws Exception {
        EstimateMonitor.getInstance().killSessionById(ids, username, ip);
    }

    @Override
    public List<Map<String, Object>> getVisitInfoFromSession(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getVisitInfoFromSession();
    }

    @Override
    public long getDiskFreeSpace(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getDiskFreeSpace();
    }

    @Override
    public long getTmpdirFreeSpace(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getTmpdirSpace();
    }

    @Override
    public boolean getTmpdirPrivilege(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getTmpdirPrivilege();
    }

    /**
     * 集群下将调用转发到指定节点
     */
    private static class ClusterSystemMonitor implements SystemMonitorController, ClusterTicket {
        /**
         * Single instance shared by getInstance and the ticket registration, so the proxy built in
         * approach is the one getInstance hands out.
         */
        private static final ClusterSystemMonitor INSTANCE = new ClusterSystemMonitor();
        /**
         * Holds the node the next proxied call goes to; every method sets it before calling
         * through the proxy.
         */
        private final RPCTargetSwitcher switcher;
        /**
         * Null until approach runs and again after onLeft. It is volatile so request threads see
         * the proxy assigned by the cluster thread.
         */
        private volatile SystemMonitorController controller;

        private ClusterSystemMonitor() {
            this.switcher = new RPCTargetSwitcher();
            this.controller = null;
        }

        /**
         * 获取实时CPU使用率
         *
         * @param nodeID
         * @return
         * @throws Exception
         */
        @Override
        public Map<String, LinkedList<CPUInfo>> getRealTimeCPUInfo(String nodeID) throws Exception {
            // The order matters: the target must be set before the proxy call, or the call goes to
            // whichever node was set last.
            switcher.setTarget(nodeID);
            return controller.getRealTimeCPUInfo(nodeID);

        }

        /**
         * 获取实时内存信息
         *
         * @param nodeID
         * @return
         * @throws Exception
         */
        @Override
        public Map<String, LinkedList<MemoryInfo>> getRealTimeMemoryInfo(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getRealTimeMemoryInfo(nodeID);
        }

        /**
         * @return double
         * @Description 估计出来的使用率
         **/

        public double getPercent(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getPercent(nodeID);
        }


        /**
         * @return long
         * @Description 估计出来的内存
         **/

        public long getMemory(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getMemory(nodeID);
        }


        /**
         * @param nodeID
         * @return java.util.List<com.fr.decision.system.monitor.session.HistorySessionBean>
         * @Description 查询在线用户
         **/
        @Override
        public List<HistorySessionBean> getCurrentHistorySessionInfo(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getCurrentHistorySessionInfo(nodeID);
        }


        @Override
        public Map<String, Object> getAllLiveSessionInfo(String nodeID, int timeInterval, String keyword) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getAllLiveSessionInfo(nodeID, timeInterval, keyword);
        }

        /**
         * @param nodeID
         * @param timeInterval
         * @return int
         * @Description 获取被删除的session数量
         **/
        @Override
        public int getKillSessionCount(String nodeID, int timeInterval) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getKillSessionCount(nodeID, timeInterval);
        }

        /**
         * @param nodeID
         * @param ids
         * @Description 删除session
         **/

        @Override
        public void killSessionById(String nodeID, String[] ids, String username, String ip) throws Exception {
            switcher.setTarget(nodeID);
            controller.killSessionById(nodeID, ids, username, ip);
        }

        @Override
        public List<Map<String, Object>> getVisitInfoFromSession(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getVisitInfoFromSession(nodeID);
        }


        @Override
        public long getDiskFreeSpace(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getDiskFreeSpace(nodeID);

        }
        @Override
        public long getTmpdirFreeSpace(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getTmpdirFreeSpace(nodeID);
        }

        @Override
        public boolean getTmpdirPrivilege(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getTmpdirPrivilege(nodeID);
        }

        /**
         * Only approach and onLeft matter to this ticket; the other lifecycle hooks do nothing.
         */
        @Override
        public void beforeJoin() {
        }

        @Override
        public void approach(ClusterToolKit itk) {
            // The RPC target object is the outer local INSTANCE, so a call routed to another node
            // runs the plain local methods there rather than forwarding again.
            this.controller = (SystemMonitorController) itk.getRPCProxyFactory().newBuilder(FineSystemMonitorController.INSTANCE).setCustomInvokeStrategy(this.switcher).build();
        }

        @Override
        public void catchUpWith(ClusterNode node) {
        }

        @Override
        public void afterJoin() {
        }

        @Override
        public void onLeft() {
            // After this, getInstance falls back to the local controller.
            this.controller = null;
        }

    }
}
