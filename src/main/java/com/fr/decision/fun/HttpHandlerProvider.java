/*
 * Plugin extension that registers HttpHandler services and reports its API level, currently 1.
 */
package com.fr.decision.fun;

/**
 * 插件接口: 提供插件的web服务
 */
public interface HttpHandlerProvider {

    String XML_TAG = "HttpHandlerProvider";

    int CURRENT_LEVEL = 1;

    HttpHandler[] registerHandlers();

    int currentAPILevel();

    String mark4Provider();
}
