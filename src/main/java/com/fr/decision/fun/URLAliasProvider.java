/*
 * Plugin extension exposing URLAliasRegister under its own XML tag.
 */
package com.fr.decision.fun;

import com.fr.decision.webservice.url.provider.URLAliasRegister;

/**
 * 插件接口: 提供路径别名
 */
public interface URLAliasProvider extends URLAliasRegister {

    String XML_TAG = "URLAliasProvider";
}
