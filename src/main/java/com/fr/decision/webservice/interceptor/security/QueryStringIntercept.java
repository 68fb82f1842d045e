package com.fr.decision.webservice.interceptor.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementations decide per request whether it must be blocked; errorHandler then writes the
 * rejection response.
 */
public interface QueryStringIntercept {

    /**
     * 判断 ServlerRequest 是否需要拦截
     *
     * @param req 当前 ServletRequest
     *
     * @return 是否需要对当前 servlet 请求进行拦截
     */
    boolean needIntercept(HttpServletRequest req);

    /**
     * ServlerRequest 拦截错误处理
     *
     * @param req  当前 ServletRequest
     * @param resp servlet 响应
     */
    void errorHandler(HttpServletRequest req, HttpServletResponse resp);

}
