/*
 * Reports a plugin's id, name, version and whether it is running, as four independent fields
 * filled through the setters.
 */
package com.fr.decision.webservice.bean.plugin;

/**
 * 插件的id、名称、版本与运行状态
 */
public class PluginStatusBean {

    private String pluginId;
    private String pluginName;
    private String pluginVersion;
    /**
     * Defaults to false, so a bean whose setter was never called reports the plugin as not
     * running.
     */
    private boolean running;

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
