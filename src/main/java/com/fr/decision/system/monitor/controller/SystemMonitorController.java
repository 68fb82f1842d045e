package com.fr.decision.system.monitor.controller;

import com.fr.decision.system.monitor.realtime.CPUInfo;
import com.fr.decision.system.monitor.realtime.MemoryInfo;
import com.fr.decision.system.monitor.session.HistorySessionBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Monitoring queries addressed to one node by nodeID. The local implementation answers for its own
 * node, while the cluster forwarder sends each call to the named node.
 */
public interface SystemMonitorController {
    /**
     * 获取实时CPU使用率
     *
     * @param nodeID
     * @return
     * @throws Exception
     */
    Map<String, LinkedList<CPUInfo>> getRealTimeCPUInfo(String nodeID) throws Exception;

    /**
     * 获取实时内存信息
     *
     * @param nodeID
     * @return
     * @throws Exception
     */
    Map<String, LinkedList<MemoryInfo>> getRealTimeMemoryInfo(String nodeID) throws Exception;

    /**
     * @return double
     * @Description 估计出来的使用率
     **/

    double getPercent(String nodeID) throws Exception;


    /**
     * @return long
     * @Description 估计出来的内存
     **/

    long getMemory(String nodeID) throws Exception;


    /**
     * @param nodeID
     * @return java.util.List<com.fr.decision.system.monitor.session.HistorySessionBean>
     * @Description 查询在线用户
     **/
    List<HistorySessionBean> getCurrentHistorySessionInfo(String nodeID) throws Exception;


    /**
     * timeInterval and keyword are passed unchanged to EstimateMonitor on the answering node,
     * which decides the map's contents.
     */
    Map<String, Object> getAllLiveSessionInfo(String nodeID, int timeInterval, String keyword) throws Exception;

    /**
     * @param nodeID
     * @param timeInterval
     * @return int
     * @Description 获取被删除的session数量
     **/
    int getKillSessionCount(String nodeID, int timeInterval) throws Exception;

    /**
     * @param nodeID
     * @param ids
     * @Description 删除session
     **/

    void killSessionById(String nodeID, String[] ids, String username, String ip) throws Exception;


    List<Map<String, Object>> getVisitInfoFromSession(String nodeID) throws Exception;


    /***
     * 获取磁盘剩余空间
     * @param nodeID
     * @return
     * @throws Exception
     */
    long getDiskFreeSpace(String nodeID) throws Exception;


    /***
     * 获取临时目录剩余空间
     * @param nodeID
     * @return
     * @throws Exception
     */
    long getTmpdirFreeSpace(String nodeID) throws Exception;

    /**
     * Answered on the node selected by nodeID. In the local implementation it comes from
     * EstimateMonitor.getTmpdirPrivilege.
     */
    boolean getTmpdirPrivilege(String nodeID) throws Exception;
}
