/*
 * Raised when the requesting device may not open an entry. ExceptionResultHandler reports it with
 * code "21300031" and a fixed message.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 当前设备不支持访问该节点
 */
public class UnsupportedDeviceException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300031";
    }

    public UnsupportedDeviceException() {
        super("The device is not supported!");
    }
}
