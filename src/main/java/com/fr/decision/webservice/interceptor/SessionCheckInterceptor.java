/*
 * Marks every request with the decisionTemplate attribute, then lets the memory alarm processor
 * decide whether the request may go on; when doSessionCheck returns true, the request is stopped.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.stable.monitor.MemoryHelper;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SessionCheckInterceptor extends HandlerInterceptorAdapter {

    private static final String DECISION_TEMPLATE = "decisionTemplate";


    /**
     * The attribute is set before the memory check, so it is present even on requests that get
     * stopped.
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        //专门给决策报表添加Attribute
        request.setAttribute(DECISION_TEMPLATE, Boolean.TRUE);
        //内存监测，内存压力大时，则不能访问新的session，直接返回错误页面
        if (MemoryHelper.getMemoryAlarmProcessor().doSessionCheck(request, response)) {
            return false;
        }
        return true;
    }
}
