/*
 * Raised when an imported file yields no readable data. The caller supplies the message, and the
 * code is "21300044".
 */
package com.fr.decision.webservice.exception.data.transfer;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 导入的文件中没有可读的数据
 */
public class TransferJsonEmptyException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300044";
    }

    public TransferJsonEmptyException(String message) {
        super(message);
    }
}
