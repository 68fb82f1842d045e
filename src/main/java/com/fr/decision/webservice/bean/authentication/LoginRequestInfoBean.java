/*
 * Holds the values of one login attempt, with only getters and setters. Nothing here checks or
 * transforms them, so the password stays exactly as it was set.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 登录请求信息：用户名、密码、登录有效期（天，-1 为关闭浏览器即失效）、登录前的页面，以及移动端的设备信息
 */
public class LoginRequestInfoBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    /**
     * A primitive int, so an unset validity reads as 0 rather than -1.
     */
    private int validity;
    /**
     * Carried along with the credentials; nothing in this bean checks it.
     */
    private String sliderToken;
    private String origin;
    /**
     * deviceName and macAddress stay null when they are not set.
     */
    private String deviceName;
    private String macAddress;

    public LoginRequestInfoBean() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public String getSliderToken() {
        return sliderToken;
    }

    public void setSliderToken(String sliderToken) {
        this.sliderToken = sliderToken;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
