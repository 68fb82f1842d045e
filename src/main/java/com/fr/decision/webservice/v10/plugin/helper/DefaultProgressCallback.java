/*
 * Extends the local callback so that every progress and result push names the plugin the market
 * task installs or updates, taken from the task's target marker; it shares the same progress bean
 * with its parent.
 */
package com.fr.decision.webservice.v10.plugin.helper;

import com.fr.decision.webservice.bean.plugin.progress.PluginProgressBean;
import com.fr.plugin.manage.control.PluginTask;
import com.fr.plugin.manage.control.PluginTaskResult;

/**
 * 从应用市场安装、更新插件的进度回调: 推送的进度里带着任务对应的插件
 */
public class DefaultProgressCallback extends LocalProgressCallback {

    private final PluginTask task;
    private final PluginProgressBean progressBean;

    public DefaultProgressCallback(PluginTask task, PluginProgressBean progressBean, String username, String type) {
        super(username, progressBean, type);
        this.task = task;
        this.progressBean = progressBean;
    }

    @Override
    public void updateProgress(String description, double progress) {
        progressBean.setPluginId(task.getToMarker().getPluginID());
        super.updateProgress(description, progress);
    }

    @Override
    public void done(PluginTaskResult result) {
        // The parent may then replace this id with the result's marker when that marker is
        // present.
        progressBean.setPluginId(task.getToMarker().getPluginID());
        super.done(result);
    }
}
