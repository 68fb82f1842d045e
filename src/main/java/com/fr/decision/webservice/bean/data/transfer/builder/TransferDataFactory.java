/*
 * Keeps a registry of TransferDataBuilder instances and dispatches each cross-environment transfer
 * step to a builder that accepts the entity type. The single-entity methods use the first
 * accepting builder in registration order and return null when none accepts, so builders must be
 * registered before these calls give results. importWholeData instead groups already-built import
 * display data by entity type and hands each group to every accepting builder.
 * importDependencyFile copies a file's bytes to a resource path.
 */
package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDataValidBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.module.tool.ActivatorToolBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferDataFactory {
    public static final String TRANSFER_DATA_ENTITY_JSON = "entity.json";
    public static final String TRANSFER_DATA_FILE_ZIP = "resource.zip";

    // 导出实体数据临时文件放在该路径下
    public static String EXPORT_TEMP_DIR = "export_temp_dir";

    // 导入实体数据临时文件放在该路径下
    public static String IMPORT_TEMP_DIR = "import_temp_dir";


    /**
     * Shared by all callers; register appends and reset empties it, and iteration follows
     * registration order, which decides which builder wins when two accept one type.
     */
    private static final List<TransferDataBuilder> builders = ActivatorToolBox.sandbox(new ArrayList<TransferDataBuilder>(),
    new TransferDataBuilder[0]);


    public static void register(TransferDataBuilder transferDataBuilder) {
        // Null builders are ignored; duplicates are not checked, so registering one twice adds it
        // twice.
        if (transferDataBuilder != null) {
            builders.add(transferDataBuilder);
        }
    }

    /**
     * After reset every lookup returns null and importWholeData returns an empty list until
     * builders are registered again.
     */
    public static void reset() {
        builders.clear();
    }

    /**
     * 获取关联资源信息
     *
     * @param entityId   实体id
     * @param entityType 实体类型
     * @return
     * @throws Exception
     */
    public static List<ExportEntityRelatedResourceBean> getEntityRelatedResources(String entityId, int entityType) throws Exception {
        // First accepting builder wins; later ones for the same type are never asked.
        for (TransferDataBuilder builder : builders) {
            if (builder.acceptEntityType(entityType)) {
                return builder.getRelatedResources(entityId);
            }
        }
        return null;
    }

    /**
     * 得到准备导出数据对象
     *
     * @param entityId        实体id
     * @param entityType      实体类型
     * @param withPrivileges  是否导出权限数据
     * @return
     * @throws Exception
     */
    public static TransferExportDataBean buildExportData(String entityId, int entityType, boolean withPrivileges) throws Exception {
        for (TransferDataBuilder builder : builders) {
            if (builder.acceptEntityType(entityType)) {
                // A bean is created only once a builder accepts, so an unsupported type yields
                // null rather than an empty bean.
                TransferExportDataBean exportDataBean = new TransferExportDataBean();
                exportDataBean.setEntityType(entityType);
                TransferExportEntityDataBean entityDataBean = builder.exportEntityData(entityId);
                TransferExportEntityDataExtraPropsBean entityDataExtraPropsBean = builder.exportDataExtraProps(entityId);
                List<TransferEntityDependencyBean> entityDependencyBeanList = builder.exportEntityDependencies(entityId);
                exportDataBean.setData(entityDataBean);
                exportDataBean.setExtraProperties(entityDataExtraPropsBean);
                exportDataBean.setDependencies(entityDependencyBeanList);
                // Authorities are fetched only on request; otherwise the bean's authorities stay
                // as its constructor left them.
                if (withPrivileges) {
                    exportDataBean.setAuthorities(builder.exportEntityAuthorities(entityId));
                }
                return exportDataBean;
            }
        }

        return null;
    }

    public static TransferImportDisplayDataBean buildImportData(TransferExportDataBean exportData) throws Exception {
        for (TransferDataBuilder builder : builders) {
            // Dispatches on the type stored in the export data itself.
            if (builder.acceptEntityType(exportData.getEntityType())) {
                return builder.buildImportData(exportData);
            }
        }
        return null;
    }

    /**
     * Every builder that accepts a type receives that type's list, and all their results are
     * concatenated; a type that no builder accepts contributes nothing. Group order follows the
     * HashMap and is unspecified.
     */
    public static List<TransferImportResultBean> importWholeData(TransferImportDisplayDataBean[] importDataArray) {
        Map<Integer, List<TransferImportEntityBean>> importWholeEntityMap = getImportWholeEntityMap(importDataArray);
        List<TransferImportResultBean> resultBeans = new ArrayList<TransferImportResultBean>();
        for (Map.Entry<Integer, List<TransferImportEntityBean>> entry : importWholeEntityMap.entrySet()) {
            for (TransferDataBuilder builder : builders) {
                int entityType = entry.getKey();
                List<TransferImportEntityBean> importEntityList = entry.getValue();
                if (builder.acceptEntityType(entityType)) {
                    resultBeans.addAll(builder.importData(importEntityList));
                }
            }
        }
        return resultBeans;
    }


    /**
     * 资源文件替换导入
     *
     * @param originPath
     * @param exportFile
     */
    public static void importDependencyFile(String originPath, File exportFile) {
        // The stream is declared outside the try so the finally block can close it; read and close
        // failures are only logged with their message and not rethrown, so callers get no signal
        // of failure.
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(exportFile);
            ResourceIOUtils.write(originPath, fileInputStream);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
        }
    }

    /**
     * Flattens each display bean into one TransferImportEntityBean keyed by entity type; a null
     * array gives an empty map.
     */
    private static Map<Integer, List<TransferImportEntityBean>> getImportWholeEntityMap(
            TransferImportDisplayDataBean[] importDataArray) {
        Map<Integer, List<TransferImportEntityBean>> importWholeEntityMap = new HashMap<Integer, List<TransferImportEntityBean>>();
        if (importDataArray != null) {
            for (TransferImportDisplayDataBean importDisplayData : importDataArray) {
                TransferExportDataBean exportData = importDisplayData.getExportData();
                TransferImportDataValidBean entityFullPath = importDisplayData.getEntityFullPath();
                // 按照实体类型进行分类
                List<TransferImportEntityBean> importDataList = importWholeEntityMap.get(importDisplayData.getEntityType());
                // The first entity of a type starts its list; the put below stores it back each
                // time, which leaves an existing list unchanged.
                if (importDataList == null) {
                    importDataList = new ArrayList<TransferImportEntityBean>();
                }
                TransferImportEntityBean transferImportWholeEntity = new TransferImportEntityBean();
                transferImportWholeEntity.setImportId(importDisplayData.getId());
                // The target entity id comes from the entity's resolved full path, while the
                // import id is the display bean's own id.
                transferImportWholeEntity.setEntityId(entityFullPath.getImportDataId());
                transferImportWholeEntity.setEntityType(importDisplayData.getEntityType());
                transferImportWholeEntity.setEntityDataBean(exportData.getData());
                transferImportWholeEntity.setEntityAuthorityBeans(exportData.getAuthorities());
                transferImportWholeEntity.setEntityDataExtraPropsBean(exportData.getExtraProperties());
                transferImportWholeEntity.setEntityDependencyBeans(exportData.getDependencies());
                transferImportWholeEntity.setDependencyOriginPath(importDisplayData.getDependencyOriginPath());
                transferImportWholeEntity.setEntityFullPath(importDisplayData.getEntityFullPath());
                importDataList.add(transferImportWholeEntity);
                importWholeEntityMap.put(importDisplayData.getEntityType(), importDataList);
            }
        }

        return importWholeEntityMap;
    }
}
