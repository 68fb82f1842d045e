/*
 * Serializable bean holding one custom role's id, display text, description and creation type. It
 * is built either empty and filled through the setters, or all at once through the four-argument
 * constructor.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 自定义角色：名称(text)、描述和创建方式
 */
public class RoleBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String description;
    private String id;
    private String text;
    /**
     * Kept as a plain int with no range check. A bean made with the no-argument constructor leaves
     * it at 0 and leaves the three strings null.
     */
    private int creationType;

    public RoleBean() {
    }

    public RoleBean(String description, String id, String text, int creationType) {
        this.description = description;
        this.id = id;
        this.text = text;
        this.creationType = creationType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCreationType() {
        return creationType;
    }

    public void setCreationType(int creationType) {
        this.creationType = creationType;
    }
}
