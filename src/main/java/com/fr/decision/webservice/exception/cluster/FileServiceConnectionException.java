/*
 * Reports a failed file-service connection under code "21300042". Unlike most of the sibling
 * errors, its message comes from the caller.
 */
package com.fr.decision.webservice.exception.cluster;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 文件服务连接失败
 */
public class FileServiceConnectionException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300042";
    }

    public FileServiceConnectionException(String message) {
        super(message);
    }
}
