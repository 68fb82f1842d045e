/*
 * Describes one platform theme by id, name, display text, cover and an active flag. Accessors
 * store values unchanged, and a new instance starts with every string null and active false until
 * a setter runs.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 平台主题: 提供主题的插件id、名字、显示文字、封面, 以及是否为当前主题
 */
public class ThemeConfigBean extends BaseBean {

    private static final long serialVersionUID = 6036291878425047615L;
    private String themeId;
    private String name;
    private String text;
    private String cover;
    /**
     * This is a primitive flag, so an unset value reads as false rather than null, and callers
     * cannot tell "not set" from "inactive".
     */
    private boolean active;

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
