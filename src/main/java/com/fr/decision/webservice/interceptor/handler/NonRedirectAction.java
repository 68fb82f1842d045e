/*
 * Handles pre-check failures for mobile or AJAX requests by writing a JSON error body in place of
 * a redirect. For the server-initialization case and the missing-module-privilege case it writes
 * nothing.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.fr.data.NetworkHelper;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.http.HttpStatus;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 移动端或AJAX请求发生系列问题时转而返回JSON错误信息，而非跳转到登陆页面或开始页面
 */
public class NonRedirectAction extends PreHandlerAction {
    @Override
    public boolean accept(HttpServletRequest request) throws Exception {
        // The logical complement of RedirectAction.accept, so for any request exactly one of the
        // two factory actions accepts it.
        return NetworkHelper.getDevice(request).isMobile() || WebServiceUtils.ajaxRequest(request);
    }

    @Override
    public void dealServerInitStatus(HttpServletResponse response) throws Exception {
        // 不做处理
    }

    @Override
    public void dealLoginInvalidStatus(HttpServletRequest req, HttpServletResponse res, Exception e) throws Exception {
        // Defaults to the string "500"; an IntelligenceRuntimeException supplies its own
        // errorCode() instead.
        String errorCode = String.valueOf(HttpStatus.INTERNAL_SERVER_ERROR.value());
        if (e instanceof IntelligenceRuntimeException) {
            errorCode = ((IntelligenceRuntimeException) e).errorCode();
        }

        Map<String, Object> errorMap = new HashMap<String, Object>();
        errorMap.put("errorCode", errorCode);
        // Throwable.toString, unless overridden, gives the exception class name followed by ": "
        // and the message when a message is present.
        errorMap.put("errorMsg", e.toString());
        // A new ObjectMapper per call serializes the map, for example
        // {"errorCode":"500","errorMsg":"..."}; the order of the two keys follows HashMap and is
        // not fixed.
        WebUtils.printAsString(res, new ObjectMapper().writeValueAsString(errorMap));
    }

    @Override
    public void dealNoModulePrivilege(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // 不做处理
    }
}
