/*
 * Raised when device binding is on and the login comes from a device that is not yet authorized.
 * It carries code "21300015" and a fixed message.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 开启设备绑定时，用未授权的设备登录
 */
public class DeviceUnauthorizedException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300015";
    }

    public DeviceUnauthorizedException() {
        super("Device not authorized!");
    }
}
