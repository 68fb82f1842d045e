/*
 * Pairs a folder node id with its icon value in a mutable bean whose accessors store and return
 * both strings unchanged, nulls included.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 目录节点的图标: 节点id和图标
 */
public class FolderIconBean extends BaseBean {

    private static final long serialVersionUID = -2739148302467721906L;
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
