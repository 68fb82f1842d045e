/*
 * Plugin hook embedded in the platform's own filter, with init, a per-request filter call and
 * destroy; filter receives no FilterChain.
 */
package com.fr.decision.fun;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 插件接口: 在平台的servlet处理请求之前过滤请求 (嵌在平台自己的过滤器里, 不决定是否放行)
 */
public interface EmbedRequestFilterProvider {

    String XML_TAG = "EmbedRequestFilterProvider";

    void init(FilterConfig filterConfig);

    void filter(HttpServletRequest request, HttpServletResponse response);

    void destroy();
}
