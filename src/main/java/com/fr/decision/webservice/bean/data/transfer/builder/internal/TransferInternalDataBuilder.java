package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;

import java.util.List;

/**
 * 迁移导出和导入相关功能的内置构造接口
 */
public interface TransferInternalDataBuilder {

    /**
     * 是否接受该种类型的实体相关数据构造
     *
     * @param expandRecordType 实体拓展数据类型
     * @return 是否接受
     */
    boolean acceptExpandRecordType(int expandRecordType);

    /**
     * 获得该实体的所有相关资源数据
     *
     * @param entity 实体数据
     * @return 迁移实体相关资源
     */
    List<ExportEntityRelatedResourceBean> getRelatedResources(Authority entity) throws Exception;

    /**
     * 构建实体额外的属性
     *
     * @param entity 实体数据
     * @return 实体额外属性
     */
    TransferExportEntityDataExtraPropsBean buildExportDataExtraProps(Authority entity) throws Exception;

    /**
     * 构建实体的依赖关系
     *
     * @param entity 实体
     * @return 实体与其他实体的依赖关系
     */
    List<TransferEntityDependencyBean> buildEntityDependencies(Authority entity) throws Exception;

    /**
     * 导入实体的额外属性
     *
     * @param entity          实体
     * @param extraPropsBean  实体额外属性
     */
    void importDataExtraProps(Authority entity, TransferExportEntityDataExtraPropsBean extraPropsBean) throws Exception;

    /**
     * 导入实体的依赖关系
     *
     * @param entity         实体
     * @param dependencyBeans 实体依赖
     */
    void importEntityDependencies(Authority entity, List<TransferEntityDependencyBean> dependencyBeans) throws Exception;
}
