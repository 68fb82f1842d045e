/*
 * Immutable set of texts for an error page, plus the page style.
 * ExceptionResultHandler.exceptionResult reads result, reason and solution to build its HTML page,
 * but it does not read htmlType.
 */
package com.fr.decision.webservice.exception;

/**
 * 错误页面上展示的信息：结果、原因、解决办法和页面样式
 */
public class ExceptionDetailInfo {

    private final String result;
    private final String reason;
    private final String solution;
    private final ExceptionHtmlType htmlType;

    public ExceptionDetailInfo(String result, String reason, String solution, ExceptionHtmlType htmlType) {
        this.result = result;
        this.reason = reason;
        this.solution = solution;
        this.htmlType = htmlType;
    }

    public String getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    public String getSolution() {
        return solution;
    }

    public ExceptionHtmlType getHtmlType() {
        return htmlType;
    }
}
