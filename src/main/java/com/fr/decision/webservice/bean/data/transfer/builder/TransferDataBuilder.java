package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;

import java.util.List;

/**
 * A builder handles one family of entity types. TransferDataFactory sends each call to the first
 * registered builder whose acceptEntityType returns true, except importData, which every accepting
 * builder receives. Export calls exportEntityData, exportDataExtraProps and
 * exportEntityDependencies, then exportEntityAuthorities only when privileges are requested.
 * Import calls buildImportData per entity, then importData once per type with all entities of that
 * type.
 */
public interface TransferDataBuilder {


    /**
     * 是否接受实体类型
     *
     * @param entityType 实体类型
     * @return
     */
    boolean acceptEntityType(int entityType);

    /**
     * 获取待导出实体关联的资源，一般肯定包括自身，也很有可能包括其他关联资源
     *
     * @param entityId 实体id
     * @return 返回实体关联资源列表
     * @throws Exception
     */
    List<ExportEntityRelatedResourceBean> getRelatedResources(String entityId) throws Exception;


    /**
     * 提取数据
     *
     * @param entityId 实体id
     * @return
     * @throws Exception
     */
    TransferExportEntityDataBean exportEntityData(String entityId) throws Exception;


    /**
     * 提取数据附加属性数据
     *
     * @param entityId 实体id
     * @return
     * @throws Exception
     */
    TransferExportEntityDataExtraPropsBean exportDataExtraProps(String entityId) throws Exception;


    /**
     * 提取数据权限信息
     *
     * @param entityId 实体id
     * @return
     * @throws Exception
     */
    List<TransferEntityAuthoritiesBean> exportEntityAuthorities(String entityId) throws Exception;

    /**
     * 提取实体依赖信息
     *
     * @param entityId 实体id
     * @return
     * @throws Exception
     */
    List<TransferEntityDependencyBean> exportEntityDependencies(String entityId) throws Exception;


    /**
     * 构建导入数据对象,该步骤主要完成问题纠正等功能
     *
     * @param exportData 跨环境导入数据
     * @return
     * @throws Exception
     */
    TransferImportDisplayDataBean buildImportData(TransferExportDataBean exportData) throws Exception;

    /**
     * 导入数据
     *
     * @param importEntityList
     */
    List<TransferImportResultBean> importData(List<TransferImportEntityBean> importEntityList);
}
