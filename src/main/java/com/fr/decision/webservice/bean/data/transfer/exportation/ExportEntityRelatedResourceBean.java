/*
 * Identifies one resource tied to an entity being exported, by id and name. Both the constructor
 * and the setters store the values unchanged.
 */
package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 待导出实体关联的资源
 */
public class ExportEntityRelatedResourceBean extends BaseBean {
    private static final long serialVersionUID = -6207469384735562245L;

    private String id;

    private String name;

    /**
     * Leaves both fields null, so the bean can be created empty and then filled through the
     * setters.
     */
    public ExportEntityRelatedResourceBean() {
    }

    public ExportEntityRelatedResourceBean(String id, String name) {
        this.id = id;
        this.name = name;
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
}
