/*
 * Reports a failed status-service connection with a fixed message. ExceptionResultHandler puts its
 * code "21300041" in the JSON error reply.
 */
package com.fr.decision.webservice.exception.cluster;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 状态服务连接失败
 */
public class StatusServiceConnectionException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300041";
    }

    public StatusServiceConnectionException() {
        super("Status service connection failed!");
    }
}
