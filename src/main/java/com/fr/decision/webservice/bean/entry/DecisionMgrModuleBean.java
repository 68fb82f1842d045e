/*
 * Describes one module node by an id, a parent id, display text and a value. Nodes form a tree
 * only through the pId string.
 */
package com.fr.decision.webservice.bean.entry;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 管理系统模块节点: id、显示文字、值和父节点id
 */
public class DecisionMgrModuleBean extends BaseBean {

    private static final long serialVersionUID = -8310562930184728521L;
    private String id;
    private String pId;
    private String text;
    private String value;

    public DecisionMgrModuleBean() {
    }

    /**
     * Sets id, text and value but leaves pId null, so a parent must be given afterwards with
     * setpId.
     */
    public DecisionMgrModuleBean(String id, String text, String value) {
        this.id = id;
        this.text = text;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
