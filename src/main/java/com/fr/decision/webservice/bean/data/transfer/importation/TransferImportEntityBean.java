/*
 * Holds everything needed to import a single entity: an import id, its type and id, path
 * validation results, and the data, extra properties, authorities and dependencies taken from an
 * export record. The type and path fields match those of TransferImportDisplayDataBean. The four
 * payload fields match the parts of TransferExportDataBean, flattened into one bean. There is no
 * explicit constructor, so every field starts null or zero and is filled only through setters.
 */
package com.fr.decision.webservice.bean.data.transfer.importation;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;

import java.util.List;

/**
 * 数据传输的导入实体类,记录单条数据导入时需要的操作参数
 */
public class TransferImportEntityBean extends BaseBean {
    private static final long serialVersionUID = 2438503300341823440L;

    /**
     * 导入Id
     */
    private String importId;

    /**
     * 实体类型
     */
    private int entityType;

    /**
     * 实体Id
     */
    private String entityId;

    /**
     * 实体路径信息
     */
    private TransferImportDataValidBean entityFullPath;

    /**
     * 依赖路径信息
     */
    private List<TransferImportDataValidBean> dependencyOriginPath;

    /**
     * 实体信息
     */
    private TransferExportEntityDataBean entityDataBean;

    /**
     * 实体附加信息
     */
    private TransferExportEntityDataExtraPropsBean entityDataExtraPropsBean;

    /**
     * 实体权限信息
     */
    private List<TransferEntityAuthoritiesBean> entityAuthorityBeans;

    /**
     * 实体依赖信息
     */
    private List<TransferEntityDependencyBean> entityDependencyBeans;

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    /**
     * Kept apart from importId, which names the import entry rather than the entity itself.
     */
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public TransferExportEntityDataBean getEntityDataBean() {
        return entityDataBean;
    }

    public void setEntityDataBean(TransferExportEntityDataBean entityDataBean) {
        this.entityDataBean = entityDataBean;
    }

    /**
     * Typed as the base extras class, so it can hold a subclass such as the home page extras, and
     * JSON keeps that concrete type.
     */
    public TransferExportEntityDataExtraPropsBean getEntityDataExtraPropsBean() {
        return entityDataExtraPropsBean;
    }

    public void setEntityDataExtraPropsBean(TransferExportEntityDataExtraPropsBean entityDataExtraPropsBean) {
        this.entityDataExtraPropsBean = entityDataExtraPropsBean;
    }

    /**
     * Returns null until set, since nothing initialises it; the same holds for the dependency
     * list.
     */
    public List<TransferEntityAuthoritiesBean> getEntityAuthorityBeans() {
        return entityAuthorityBeans;
    }

    public void setEntityAuthorityBeans(List<TransferEntityAuthoritiesBean> entityAuthorityBeans) {
        this.entityAuthorityBeans = entityAuthorityBeans;
    }

    public List<TransferEntityDependencyBean> getEntityDependencyBeans() {
        return entityDependencyBeans;
    }

    public void setEntityDependencyBeans(List<TransferEntityDependencyBean> entityDependencyBeans) {
        this.entityDependencyBeans = entityDependencyBeans;
    }

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    /**
     * The valid flag inside reports whether the entity path passed validation; a null result means
     * none was recorded.
     */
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
}
