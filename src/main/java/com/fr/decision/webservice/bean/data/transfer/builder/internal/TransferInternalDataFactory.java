/*
 * Dispatches transfer export and import work for an Authority entity to each registered
 * TransferInternalDataBuilder whose accepted type equals the entity's expand type. The three
 * export lookups return the first accepting builder's result in registration order, and null when
 * none accepts. The two import methods call every accepting builder and do nothing when none does.
 * Builders live in one static list shared by all callers, filled by register and emptied by reset.
 */
package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置构造工厂
 */
public class TransferInternalDataFactory {
    /**
     * Registration order decides which builder the lookup methods pick when two accept the same
     * expand type.
     */
    private static final List<TransferInternalDataBuilder> builders = new ArrayList<TransferInternalDataBuilder>();

    /**
     * 注册处理不同类型数据的迁移组装
     */
    public static void register(TransferInternalDataBuilder builder) {
        // Null is ignored, so the loops below never call a method on a null element.
        if (builder == null) {
            return;
        }

        builders.add(builder);
    }

    /**
     * 获取某一实体的附属资源数据
     *
     * @param entity 实体
     * @return 附属资源
     */
    public static List<ExportEntityRelatedResourceBean> getRelatedResources(Authority entity) throws Exception {
        for (TransferInternalDataBuilder builder : builders) {
            // Example: if the directory, homepage and link builders were registered in that order,
            // an entity whose expand type is the homepage type skips the directory builder and
            // returns the homepage builder's resources.
            if (builder.acceptExpandRecordType(entity.getExpandType())) {
                return builder.getRelatedResources(entity);
            }
        }
        return null;
    }

    /**
     * 构造实体的属性对象
     *
     * @param entity 实体
     * @return 实体额外属性
     */
    public static TransferExportEntityDataExtraPropsBean buildEntityExtraProps(Authority entity) throws Exception {
        for (TransferInternalDataBuilder builder : builders) {
            if (builder.acceptExpandRecordType(entity.getExpandType())) {
                return builder.buildExportDataExtraProps(entity);
            }
        }
        return null;
    }

    /**
     * 构造实体的依赖关系数据
     *
     * @param entity 实体
     * @return 实体与其他实体的依赖关系
     */
    public static List<TransferEntityDependencyBean> buildEntityDependencies(Authority entity) throws Exception {
        for (TransferInternalDataBuilder builder : builders) {
            if (builder.acceptExpandRecordType(entity.getExpandType())) {
                return builder.buildEntityDependencies(entity);
            }
        }
        return null;
    }

    /**
     * 导入实体的额外属性
     *
     * @param entity         实体
     * @param extraPropsBean 实体额外属性
     */
    public static void importEntityExtraProps(Authority entity, TransferExportEntityDataExtraPropsBean extraPropsBean) throws Exception {
        for (TransferInternalDataBuilder builder : builders) {
            // There is no early return here, so each accepting builder imports the extra props; a
            // duplicate registration would add or update the entity twice.
            if (builder.acceptExpandRecordType(entity.getExpandType())) {
                builder.importDataExtraProps(entity, extraPropsBean);
            }
        }
    }

    /**
     * 导入实体的依赖关系
     *
     * @param entity         实体
     * @param dependencyBeans 实体依赖
     */
    public static void importEntityDependencies(Authority entity, List<TransferEntityDependencyBean> dependencyBeans) throws Exception {
        for (TransferInternalDataBuilder builder : builders) {
            if (builder.acceptExpandRecordType(entity.getExpandType())) {
                builder.importEntityDependencies(entity, dependencyBeans);
            }
        }
    }

    public static void reset() {
        builders.clear();
    }

}
