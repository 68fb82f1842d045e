/*
 * Reports the outcome of importing one entity: which import entry and entity type, its node type
 * and paths, and whether it succeeded, with a message when it did not.
 */
package com.fr.decision.webservice.bean.data.transfer.importation;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 导入结果实体类
 */
public class TransferImportResultBean extends BaseBean {
    private static final long serialVersionUID = -9126386551493486955L;

    /**
     * 导入Id
     */
    private String importId;

    /**
     * 实体类型
     */
    private int entityType;

    /**
     * 节点类型
     */
    private int entryType;

    /**
     * 实体路径
     */
    private String fullPath;

    /**
     * 依赖路径
     */
    private List<String> dependencyPath;

    /**
     * 导入结果
     */
    private boolean importResult;

    /**
     * 无法导入的原因
     */
    private String importMsg;

    /**
     * For deserialization; every field starts null, zero or false.
     */
    public TransferImportResultBean() {
    }

    /**
     * Sets only the identity. importResult stays false until setImportResult(true), so a result
     * that is never updated reads as failed.
     */
    public TransferImportResultBean(String importId, int entityType) {
        this.importId = importId;
        this.entityType = entityType;
    }

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    /**
     * Node type is a separate code from entityType; both default to 0.
     */
    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * Dependency paths as plain strings, null until set.
     */
    public List<String> getDependencyPath() {
        return dependencyPath;
    }

    public void setDependencyPath(List<String> dependencyPath) {
        this.dependencyPath = dependencyPath;
    }

    public boolean isImportResult() {
        return importResult;
    }

    public void setImportResult(boolean importResult) {
        this.importResult = importResult;
    }

    public String getImportMsg() {
        return importMsg;
    }

    /**
     * Text explaining why the import failed; it stays null if never set.
     */
    public void setImportMsg(String importMsg) {
        this.importMsg = importMsg;
    }
}
