/*
 * Describes one installed plugin: id, name, version, vendor, description, environment version and
 * two state flags, active and running. All fields start null or false and are written only through
 * the setters.
 */
package com.fr.decision.webservice.bean.plugin;

/**
 * 已安装的插件
 */
public class InstallationPluginBean {

    private String pluginId;
    private String name;
    private String version;
    private String vendor;
    private String description;
    /**
     * Stored as a free-form string; no comparison with the running environment happens here.
     */
    private String envVersion;
    /**
     * Kept separate from running. The bean does not enforce any link between the two flags, so any
     * combination can be set.
     */
    private boolean active;
    private boolean running;

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEnvVersion() {
        return envVersion;
    }

    public void setEnvVersion(String envVersion) {
        this.envVersion = envVersion;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
