/*
 * Describes one mobile theme by id, name and cover. The fields mirror EntryStyleBean, but neither
 * type extends the other.
 */
package com.fr.decision.webservice.bean.mobile;

/**
 * 移动端主题：插件提供的主题名、显示名和封面图
 */
public class ThemeBean {

    private String id;
    private String name;
    private String cover;

    public ThemeBean() {
    }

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
