/*
 * Pairs a name with a version string. Both start null and are stored and returned unchanged, with
 * no parsing or comparison of the version.
 */
package com.fr.decision.webservice.bean.mobile;

/**
 * 移动端插件js包：名称和所属插件的版本
 */
public class PluginVersionBean {

    private String name;
    private String version;

    public PluginVersionBean() {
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
}
