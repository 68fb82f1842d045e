/*
 * Turns plugin task callbacks into updates of one shared progress bean and pushes the bean to the
 * user's web sockets, under the given event type, after each change.
 */
package com.fr.decision.webservice.v10.plugin.helper;

import com.fr.decision.webservice.bean.plugin.progress.PluginProgressBean;
import com.fr.plugin.manage.control.PluginTaskCallback;
import com.fr.plugin.manage.control.PluginTaskResult;

/**
 * 本地安装、更新插件的进度回调: 把进度和结果推送给操作的用户
 */
public class LocalProgressCallback implements PluginTaskCallback {

    private static final String SUCCESS = "success";
    private static final String FAILED = "failed";
    private static final String PROGRESS = "progress";

    private final String username;
    private final PluginProgressBean progressBean;
    private final String type;

    public LocalProgressCallback(String username, PluginProgressBean progressBean, String type) {
        this.username = username;
        this.progressBean = progressBean;
        this.type = type;
    }

    @Override
    public void updateProgress(String description, double progress) {
        progressBean.setStatus(PROGRESS);
        progressBean.setProgress(progress);
        progressBean.setInfo(description);
        PluginUtils.sendWebSocket(type, progressBean, username);
    }

    @Override
    public void done(PluginTaskResult result) {
        // When the result has a marker, that marker decides the plugin id shown in the final push.
        if (result.getMarker() != null) {
            progressBean.setPluginId(result.getMarker().getPluginID());
        }
        if (result.isSuccess()) {
            progressBean.setStatus(SUCCESS);
            // Success forces progress to 1 whatever the last reported value was; a failure keeps
            // the last progress and adds the numeric error code as a string.
            progressBean.setProgress(1);
        } else {
            progressBean.setStatus(FAILED);
            progressBean.setErrorCode(String.valueOf(result.errorCode().getCode()));
        }
        // The info text is looked up from the result's error code on both outcomes.
        progressBean.setInfo(PluginUtils.getSuccessInfo(result));
        PluginUtils.sendWebSocket(type, progressBean, username);
    }
}
