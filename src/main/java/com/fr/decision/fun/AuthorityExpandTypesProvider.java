package com.fr.decision.fun;

import com.fr.decision.authority.controller.provider.expander.AuthorityExpanderProvider;
import com.fr.stable.db.accessor.DBAccessor;

/**
 * 插件接口: 注册权限对象的扩展数据类型 (扩展表的实体与转换)
 */
public interface AuthorityExpandTypesProvider {

    /**
     * Tag under which plugins declare this provider.
     */
    String XML_TAG = "AuthorityExpandTypesProvider";

    /**
     * @return 要注册的扩展类型
     */
    AuthorityExpanderProvider[] registerProviders();

    /**
     * 扩展表已加入FineDB后调用, 可用accessor读写扩展数据
     *
     * @param accessor 数据库访问
     */
    void onDBAvailable(DBAccessor accessor);
}
