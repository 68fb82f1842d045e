/*
 * Pairs the selected theme's value with the list of ThemeBean choices. Nothing here checks that
 * the value matches an id in the list.
 */
package com.fr.decision.webservice.bean.mobile;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动端主题配置：使用中的主题和所有可选主题
 */
public class ThemeConfigBean {

    private String value;
    private List<ThemeBean> items = new ArrayList<ThemeBean>();

    public ThemeConfigBean() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<ThemeBean> getItems() {
        return items;
    }

    public void setItems(List<ThemeBean> items) {
        this.items = items;
    }
}
