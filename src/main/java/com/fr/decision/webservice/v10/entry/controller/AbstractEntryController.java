/*
 * Base for entry controllers that leaves both tree-node builders to subclasses and supplies shared
 * helpers: a permission-checked lookup of one entry, a query condition shaped by the client
 * device, and an in-place sort by sort index. getEntryById relies on the subclass's
 * doesUserHasEntityAuth for its view check.
 */
package com.fr.decision.webservice.v10.entry.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.impl.device.DeviceProcessor;
import com.fr.decision.webservice.impl.device.DeviceProcessorFactory;
import com.fr.decision.webservice.utils.controller.EntryController;
import com.fr.stable.AssistUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.web.Device;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public abstract class AbstractEntryController implements EntryController {
    @Override
    public abstract List<EntryBean> getEntryTreeNodes(List<Authority> authorityList) throws Exception ;

    @Override
    public abstract List<EntryBean> getEntryTreeNodes(Map<String,Authority> treeMap) throws Exception ;

    @Override
    public EntryBean getEntryById(String userId , String entityId) throws Exception {
        // 先验证权限
        if (doesUserHasEntityAuth(userId, entityId, ViewAuthorityType.TYPE)){
            // Reached only after the view check passes, so null comes back both when the user
            // lacks view rights and when no authority has this id.
            Authority authority = AuthorityContext.getInstance().getAuthorityController().getById(entityId);
            return authority != null ? EntryBeanBuilders.build(authority) : null;
        }else {
            return null;
        }
    }

    /**
     * 按设备构造查询条件，无设备或无对应处理器时返回空条件
     */
    public QueryCondition getDeviceQueryCondition (Device device){

        if (device != null) {
            DeviceProcessor deviceProcessor = DeviceProcessorFactory.getInstance().getDeviceProcessor(device);
            if (deviceProcessor != null) {
                // The processor gets a fresh empty condition and may add its own restrictions, and
                // callers may extend the returned condition further.
                return deviceProcessor.createDeviceQueryCondition(QueryFactory.create());
            }
        }
        return QueryFactory.create();
    }


    /**
     * 按 index 排序
     */
    protected void sortByIndex(List<EntryBean> entryBeans) throws Exception{

        // Sorts the caller's list in place and returns nothing, ordering by each bean's sort index
        // through AssistUtils.compare.
        Collections.sort(entryBeans, new Comparator<EntryBean>() {
            @Override
            public int compare(EntryBean o1, EntryBean o2) {
                return AssistUtils.compare(o1.getSortIndex(), o2.getSortIndex());
            }
        });

    }

}
