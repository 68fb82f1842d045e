package com.fr.decision.webservice.url.provider;

import com.fr.decision.webservice.url.alias.URLAlias;

/**
 * 一组路径别名，通过URLAliasManager.addAlias注册
 */
public interface URLAliasRegister {

    /**
     * @return 注册的路径别名
     */
    URLAlias[] registerAlias();
}
