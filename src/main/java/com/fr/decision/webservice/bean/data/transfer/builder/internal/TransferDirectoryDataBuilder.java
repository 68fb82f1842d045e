/*
 * Handles the directory kind of entity during transfer. It matches the directory expand record
 * type and exports no related resources, extra properties or dependencies. On import it only
 * persists the entity itself through the authority controller.
 */
package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.stable.StringUtils;

import java.util.List;

public class TransferDirectoryDataBuilder implements TransferInternalDataBuilder {
    @Override
    public boolean acceptExpandRecordType(int expandRecordType) {
        //目录的拓展数据类型
        return ExpandRecordType.DIRECTORY_TYPE == expandRecordType;
    }

    /**
     * Callers get null here, not an empty list, so they must check for null before iterating.
     */
    @Override
    public List<ExportEntityRelatedResourceBean> getRelatedResources(Authority entity) throws Exception {
        //Directory 没有附属资源
        return null;
    }

    @Override
    public TransferExportEntityDataExtraPropsBean buildExportDataExtraProps(Authority entity) throws Exception {
        //Directory 没有额外数据
        return null;
    }

    @Override
    public List<TransferEntityDependencyBean> buildEntityDependencies(Authority entity) throws Exception {
        //Directory 没有左右边的依赖
        return null;
    }

    @Override
    public void importDataExtraProps(Authority entity, TransferExportEntityDataExtraPropsBean extraPropsBean) throws Exception {
        // The extra props bean is never read. An entity with an empty id is treated as new and
        // added; any other id means it already exists and is updated as a whole.
        if (StringUtils.isEmpty(entity.getId())) {
            AuthorityContext.getInstance().getAuthorityController().add(entity);
        } else {
            AuthorityContext.getInstance().getAuthorityController().update(entity);
        }
    }

    @Override
    public void importEntityDependencies(Authority entity, List<TransferEntityDependencyBean> dependencyBeans) throws Exception {
        //Directory 没有左右边的依赖
    }
}
