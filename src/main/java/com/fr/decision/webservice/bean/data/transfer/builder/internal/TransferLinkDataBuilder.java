/*
 * Handles link entities in transfer. It matches the link expand record type, exports no resources,
 * extra properties or dependencies, and on import only creates links that do not exist yet.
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

public class TransferLinkDataBuilder implements TransferInternalDataBuilder {
    @Override
    public boolean acceptExpandRecordType(int expandRecordType) {
        //链接的拓展数据类型
        return ExpandRecordType.LINK_TYPE == expandRecordType;
    }

    /**
     * Callers get null, not an empty list, for a link.
     */
    @Override
    public List<ExportEntityRelatedResourceBean> getRelatedResources(Authority entity) throws Exception {
        //链接不存在附属资源
        return null;
    }

    @Override
    public TransferExportEntityDataExtraPropsBean buildExportDataExtraProps(Authority entity) throws Exception {
        //链接不存在额外的属性
        return null;
    }

    @Override
    public List<TransferEntityDependencyBean> buildEntityDependencies(Authority entity) throws Exception {
        //链接不依赖其他数据
        return null;
    }

    @Override
    public void importDataExtraProps(Authority entity, TransferExportEntityDataExtraPropsBean extraPropsBean) throws Exception {
        //链接不存在额外属性，但需要创建
        if (StringUtils.isEmpty(entity.getId())) {
            // This runs only for an entity with an empty id. Unlike the directory builder, an
            // existing link is left untouched rather than updated, and the extra props bean is
            // never read.
            AuthorityContext.getInstance().getAuthorityController().add(entity);
        }
    }

    @Override
    public void importEntityDependencies(Authority entity, List<TransferEntityDependencyBean> dependencyBeans) throws Exception {
        //链接不依赖其他数据
    }
}
