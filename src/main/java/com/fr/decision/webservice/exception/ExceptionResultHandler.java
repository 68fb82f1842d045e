/*
 * Turns any exception thrown by a controller into a reply. handleException supplies localized
 * default texts and passes them to exceptionResult, which picks an error code and writes either a
 * JSON error body or an HTML unavailable page. Other code can call exceptionResult directly with
 * its own ExceptionDetailInfo.
 */
package com.fr.decision.webservice.exception;

import com.fr.data.NetworkHelper;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.http.HttpStatus;
import com.fr.third.springframework.web.bind.annotation.ControllerAdvice;
import com.fr.third.springframework.web.bind.annotation.ExceptionHandler;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 接口异常的统一处理：AJAX和移动端请求返回带错误码的JSON，其他请求返回错误页面
 */
@ControllerAdvice
public class ExceptionResultHandler {

    /**
     * 接口抛出的异常
     */
    @ExceptionHandler(Exception.class)
    public void handleException(HttpServletRequest request, HttpServletResponse response, Exception e) throws Exception {
        // The exception message becomes the page's reason, while the result and solution lines
        // come from locale keys.
        exceptionResult(request, response, e, new ExceptionDetailInfo(
                InterProviderFactory.getProvider().getLocText("Fine-Dec_Default_Error_Tip"),
                e.getMessage(),
                InterProviderFactory.getProvider().getLocText("Fine-Dec_Default_Solution"),
                ExceptionHtmlType.BRIEF_HTML));
    }

    /**
     * 按请求的类型输出异常结果
     *
     * @param request    请求
     * @param response   响应
     * @param e          异常
     * @param detailInfo 错误页面上展示的信息
     */
    public static void exceptionResult(HttpServletRequest request, HttpServletResponse response, Exception e,
                                       ExceptionDetailInfo detailInfo) throws Exception {
        if (response.isCommitted()) {
            // 响应（如输出的图片）已发出，不能再写入错误结果
            FineLoggerFactory.getLogger().debug(e.getMessage(), e);
            return;
        }
        // The default code is "500". It is replaced only for an IntelligenceRuntimeException; for
        // example, a TokenInvalidException yields "21300005".
        String errorCode = String.valueOf(HttpStatus.INTERNAL_SERVER_ERROR.value());
        if (e instanceof IntelligenceRuntimeException) {
            errorCode = ((IntelligenceRuntimeException) e).errorCode();
        } else {
            // Only exceptions without their own error code are logged at error level; coded ones
            // are not logged here.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // AJAX and mobile clients get JSON holding the code and the message. Other requests get an
        // HTML page built from detailInfo, which does not include the error code.
        if (WebServiceUtils.ajaxRequest(request) || NetworkHelper.getDevice(request).isMobile()) {
            response.setContentType("application/json;charset=UTF-8");
            WebUtils.printAsString(response, new ObjectMapper().writeValueAsString(Response.error(errorCode, e.getMessage())));
        } else {
            WebUtils.printAsString(response, WebServiceUtils.generateUnavailableWebPage(
                    detailInfo.getResult(), detailInfo.getReason(), detailInfo.getSolution()));
        }
    }
}
