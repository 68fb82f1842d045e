package com.fr.decision.webservice.exception;

/**
 * 错误页面的样式
 */
public enum ExceptionHtmlType {
    /**
     * 简要的错误页：结果、原因和解决办法
     */
    BRIEF_HTML
}
