/*
 * Describes one parsed entry for display before import: a random id, the entity type, validation
 * results for its own path and its dependency paths, and the full export record it came from. The
 * id is generated for each instance at construction, so two beans built from the same data still
 * differ.
 */
package com.fr.decision.webservice.bean.data.transfer.importation;

import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;

import java.util.List;

/**
 * 数据解析之后，页面显示需要的数据
 */
public class TransferImportDisplayDataBean extends BaseBean {
    private static final long serialVersionUID = 4894441233476795747L;

    /**
     * 随机生成的Id
     */
    private String id = UUIDUtil.generate();

    /**
     * 实体类型
     */
    private int entityType;

    /**
     * 实体路径校验结果
     */
    private TransferImportDataValidBean entityFullPath;

    /**
     * 依赖路径校验结果
     */
    private List<TransferImportDataValidBean> dependencyOriginPath;

    /**
     * Full export record for this entry, kept so that its data, authorities and dependencies
     * travel with the display bean.
     */
    private TransferExportDataBean exportData;

    /**
     * The id field initializer runs here too. A deserializer that calls this and then setId keeps
     * the incoming id instead of the generated one.
     */
    public TransferImportDisplayDataBean() {
    }

    public TransferImportDisplayDataBean(int entityType) {
        this.entityType = entityType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public TransferImportDataValidBean getEntityFullPath() {
        return entityFullPath;
    }

    public void setEntityFullPath(TransferImportDataValidBean entityFullPath) {
        this.entityFullPath = entityFullPath;
    }

    public List<TransferImportDataValidBean> getDependencyOriginPath() {
        return dependencyOriginPath;
    }

    public void setDependencyOriginPath(List<TransferImportDataValidBean> dependencyOriginPath) {
        this.dependencyOriginPath = dependencyOriginPath;
    }

    public TransferExportDataBean getExportData() {
        return exportData;
    }

    public void setExportData(TransferExportDataBean exportData) {
        this.exportData = exportData;
    }
}
