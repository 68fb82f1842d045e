/*
 * Reports the state of one plugin task: a status string, an info text, an error code, a numeric
 * progress value and the plugin id. It implements Serializable directly rather than through a base
 * bean.
 */
package com.fr.decision.webservice.bean.plugin.progress;

import java.io.Serializable;

/**
 * 插件任务(安装、更新、卸载等)的进度与结果, 通过websocket发给前端
 */
public class PluginProgressBean implements Serializable {

    private static final long serialVersionUID = 3062384153012207317L;

    private String status;
    private String info;
    private String errorCode;
    /**
     * A double with no range check; the bean does not fix whether progress runs from 0 to 1 or
     * from 0 to 100.
     */
    private double progress;
    private String pluginId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }
}
