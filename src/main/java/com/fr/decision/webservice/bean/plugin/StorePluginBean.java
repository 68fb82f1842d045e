/*
 * Describes one plugin listed in the store: identity, version and environment version, vendor,
 * description, category id, price and whether it is already installed. All values are set through
 * the setters with no checks.
 */
package com.fr.decision.webservice.bean.plugin;

/**
 * 应用市场中的插件, price 为 0 即免费
 */
public class StorePluginBean {

    private String pluginId;
    private String name;
    private String version;
    private String envVersion;
    private String vendor;
    private String description;
    /**
     * Names a category only by an id string; no category object is held.
     */
    private String categoryId;
    /**
     * Stored as a double with no range check, so negative values are accepted as given.
     */
    private double price;
    /**
     * Defaults to false until setInstalled runs.
     */
    private boolean installed;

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

    public String getEnvVersion() {
        return envVersion;
    }

    public void setEnvVersion(String envVersion) {
        this.envVersion = envVersion;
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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
