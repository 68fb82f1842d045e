/*
 * Describes one selectable entry style by id, name and cover. All are plain strings stored and
 * returned unchanged, and all are null until set.
 */
package com.fr.decision.webservice.bean.mobile;

/**
 * 移动端入口（目录）风格：插件提供的风格名、显示名和封面图
 */
public class EntryStyleBean {

    private String id;
    private String name;
    private String cover;

    public EntryStyleBean() {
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
