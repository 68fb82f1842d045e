/*
 * Holds a single device-binding switch, which is off on a new instance because a boolean field
 * defaults to false.
 */
package com.fr.decision.webservice.bean.mobile;

/**
 * 设备管理配置：是否开启设备绑定
 */
public class DeviceConfigBean {

    private boolean deviceBinding;

    public DeviceConfigBean() {
    }

    public boolean isDeviceBinding() {
        return deviceBinding;
    }

    public void setDeviceBinding(boolean deviceBinding) {
        this.deviceBinding = deviceBinding;
    }
}
