/*
 * Records one device tied to a user: its name, its MAC address and an authorized flag. Values come
 * either from setters after the empty constructor or all at once from the four-argument
 * constructor, and no field is validated.
 */
package com.fr.decision.webservice.bean.mobile;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 设备信息
 */
public class DeviceBean extends BaseBean {
    private String username;
    private String deviceName;
    private String macAddress;
    /**
     * A primitive, so a bean made with the empty constructor reads false until setAuthorized is
     * called.
     */
    private boolean authorized;


    public DeviceBean() {

    }

    /**
     * Arguments are stored as given, null strings included.
     */
    public DeviceBean(String username, String deviceName, String macAddress, boolean authorized) {
        this.username = username;
        this.deviceName = deviceName;
        this.macAddress = macAddress;
        this.authorized = authorized;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
