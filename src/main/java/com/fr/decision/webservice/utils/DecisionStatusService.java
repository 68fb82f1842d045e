package com.fr.decision.webservice.utils;

import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

/**
 * 平台的状态服务：集群各节点共享的运行状态
 */
public class DecisionStatusService {

    /**
     * 日志状态：当前日志大小、清理提醒是否已发送
     */
    public static final StateHubService LOG_STATUS_SERVICE = StateHubManager.applyForService("decision_log_status");

    /**
     * 数据迁移进度：用户id -> 进度
     */
    public static final StateHubService DATA_TRANSFER_PROGRESS_SERVICE = StateHubManager.applyForService("decision_data_transfer_progress");
}
