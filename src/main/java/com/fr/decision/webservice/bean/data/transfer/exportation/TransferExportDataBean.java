/*
 * Wraps one exported entity: its type code, its data bean, optional extra properties, and lists of
 * authority and dependency records. The constructors set type, data and authorities, and only the
 * four-argument form also sets dependencies. No constructor sets the extra properties; they come
 * only through setExtraProperties.
 */
package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;

import java.util.List;

/**
 * 数据传输的导出数据实体类
 */
public class TransferExportDataBean extends BaseBean {
    private static final long serialVersionUID = -9034505612864237423L;

    /**
     * 导出的实体类型
     */
    private int entityType;

    /** 导出的数据实体 */
    private TransferExportEntityDataBean data;

    /** 某些数据的附加属性信息 */
    private TransferExportEntityDataExtraPropsBean extraProperties;

    /** 导出实体的权限信息 */
    private List<TransferEntityAuthoritiesBean> authorities;

    /** 导出实体的依赖信息 */
    private List<TransferEntityDependencyBean> dependencies;

    /**
     * Leaves every field null or zero, so a bean built this way, as a deserializer would build it,
     * has no data until its setters run.
     */
    public TransferExportDataBean() {
    }

    public TransferExportDataBean(int entityType, TransferExportEntityDataBean data, List<TransferEntityAuthoritiesBean> authorities, List<TransferEntityDependencyBean> dependencies) {
        this.entityType = entityType;
        this.data = data;
        this.authorities = authorities;
        this.dependencies = dependencies;
    }

    /**
     * Dependencies stay null here, so readers of getDependencies must handle null as well as an
     * empty list.
     */
    public TransferExportDataBean(int entityType, TransferExportEntityDataBean data, List<TransferEntityAuthoritiesBean> authorities) {
        this.entityType = entityType;
        this.data = data;
        this.authorities = authorities;
    }

    public TransferExportEntityDataBean getData() {
        return data;
    }

    public void setData(TransferExportEntityDataBean data) {
        this.data = data;
    }

    public List<TransferEntityAuthoritiesBean> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<TransferEntityAuthoritiesBean> authorities) {
        this.authorities = authorities;
    }

    public List<TransferEntityDependencyBean> getDependencies() {
        return dependencies;
    }

    public void setDependencies(List<TransferEntityDependencyBean> dependencies) {
        this.dependencies = dependencies;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public TransferExportEntityDataExtraPropsBean getExtraProperties() {
        return extraProperties;
    }

    /**
     * Declared as the base extras type, whose class-based type info keeps the concrete subclass,
     * such as the home page extras, when this bean is written to and read from JSON.
     */
    public void setExtraProperties(TransferExportEntityDataExtraPropsBean extraProperties) {
        this.extraProperties = extraProperties;
    }
}
