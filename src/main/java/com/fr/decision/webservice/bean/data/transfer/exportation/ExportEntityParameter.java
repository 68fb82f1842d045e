/*
 * Names one entity chosen for export by its id and an integer type code. The meaning of the code
 * is left to the code that reads it.
 */
package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 要导出的实体: 实体id及其类型
 */
public class ExportEntityParameter extends BaseBean {
    private static final long serialVersionUID = 2318804906474123716L;

    private String entityId;

    /**
     * This is a primitive int, so the no-argument constructor leaves it at 0 until it is set.
     */
    private int entityType;

    public ExportEntityParameter() {
    }

    public ExportEntityParameter(String entityId, int entityType) {
        this.entityId = entityId;
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }
}
