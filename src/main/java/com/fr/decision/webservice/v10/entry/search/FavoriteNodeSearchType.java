/*
 * Searches one user's favorites. It loads the user's favorite records, looks up each favorite's
 * entry by id, and keeps the entries whose display name contains the keywords, ignoring case, and
 * whose device type the caller's device supports. Matches become entry beans in the order the
 * favorites were returned, and this type registers under key 1.
 */
package com.fr.decision.webservice.v10.entry.search;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.FavoriteEntryBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.impl.device.DeviceProcessor;
import com.fr.decision.webservice.impl.device.DeviceProcessorFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;

import java.util.ArrayList;
import java.util.List;

public class FavoriteNodeSearchType extends BaseEntrySearchType {

    private static final long serialVersionUID = -8851143918818458765L;

    @Override
    public int getValue() {
        return 1;
    }

    /**
     * The count limit applies to the favorites fetched before any filtering, so at most 100 are
     * examined and the result may hold fewer matches than that.
     */
    @Override
    public List<EntryBean> searchEntryList(String userId, Device device, String keywords) throws Exception {
        // 判断userId下的所有收藏条目中展现名包含keywords的收藏条目
        // 可以直接根据userid获取该用户的收藏条目
        List<FavoriteEntryBean> favoriteEntryBeanList = SystemContext.getInstance().getFavoriteEntryController().find(QueryFactory
                .create()
                .count(SEARCH_RESULT_MAX)
                .addRestriction(RestrictionFactory.eq("userId", userId)));

        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();

        if (favoriteEntryBeanList != null){
            for (FavoriteEntryBean favoriteEntryBean : favoriteEntryBeanList ){
                // A favorite whose entry id no longer resolves to an authority is skipped.
                Authority authority = AuthorityContext.getInstance().getAuthorityController().getById(favoriteEntryBean.getEntryId());
                // 确保收藏夹中的条目存在且展现名含有keywords字符串
                if (authority != null && containKeyword(authority.getDisplayName(), keywords)){
                    // 再判断当前设备是否支持该条目
                    DeviceType deviceType = authority.getDeviceType();
                    DeviceProcessor deviceProcessor = DeviceProcessorFactory.getInstance().getDeviceProcessor(device);
                    // A device with no processor gets no results, and this check runs only after
                    // the name has matched.
                    if (deviceProcessor != null && deviceProcessor.supportDeviceType(deviceType)){
                        EntryBean entryBean = EntryBeanBuilders.build(authority);
                        entryBeanList.add(entryBean);
                    }
                }
            }
        }
        return entryBeanList;
    }

    /**
     * Upper-casing both sides makes the match ignore case, so "sales" matches "Sales Report". An
     * empty keyword matches every name, and both strings must be non-null.
     */
    private boolean containKeyword(String source, String keywords) throws Exception {
        // 忽略大小写匹配
        return source.toUpperCase().contains(keywords.toUpperCase());
    }
}
