/*
 * Names one store category by id and display name, both plain strings stored as given.
 */
package com.fr.decision.webservice.bean.plugin;

/**
 * 应用市场的插件分类
 */
public class StorePluginCategoryBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
