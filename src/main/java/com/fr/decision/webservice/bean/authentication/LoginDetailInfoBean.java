/*
 * Carries the IP, city and time of a login record, without the row id or user id that
 * LoginDetailInfoEntity also stores. This bean alone therefore does not show whose login it was.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Date;

/**
 * 用户的登录记录：登录的IP、城市和时间
 */
public class LoginDetailInfoBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String ip;
    private String city;
    private Date time;

    public LoginDetailInfoBean() {
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
