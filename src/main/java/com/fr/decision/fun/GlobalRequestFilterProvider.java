/*
 * Plugin extension that describes a container-level filter: its name, URL patterns and optional
 * init parameters. The filtering itself comes either from an external filter class or from this
 * interface's own init, doFilter and destroy.
 */
package com.fr.decision.fun;

import java.io.IOException;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 插件接口: 注册到web容器的全局过滤器, 由插件自己处理 (或者给出外部过滤器类名)
 */
public interface GlobalRequestFilterProvider {

    String XML_TAG = "GlobalRequestFilterProvider";

    /**
     * @return 过滤器名称
     */
    String filterName();

    /**
     * @return 过滤的url模式
     */
    String[] urlPatterns();

    /**
     * @return 外部过滤器的类名, 为空时由本接口的 doFilter 过滤
     */
    String externalFilterClassName();

    /**
     * @return 过滤器的初始化参数, 可为null
     */
    Map<String, String> initializationParameters();

    void init(FilterConfig filterConfig) throws ServletException;

    /**
     * Unlike the embedded hook, this receives the FilterChain, so passing the request on is up to
     * the implementation.
     */
    void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException;

    void destroy();
}
