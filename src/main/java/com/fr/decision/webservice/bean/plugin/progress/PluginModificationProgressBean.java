/*
 * Extends the plugin progress bean with one extra string, the plugin's status, read and written
 * through a plain accessor pair.
 */
package com.fr.decision.webservice.bean.plugin.progress;

public class PluginModificationProgressBean extends PluginProgressBean {

    private static final long serialVersionUID = -9048557610911419621L;

    private String pluginStatus;

    public String getPluginStatus() {
        return pluginStatus;
    }

    public void setPluginStatus(String pluginStatus) {
        this.pluginStatus = pluginStatus;
    }
}
