/*
 * Data record of one user login with IP, city and time, convertible to LoginDetailInfoEntity
 * through createEntity, which passes every field, including the id inherited from BaseDataRecord.
 */
package com.fr.decision.system.bean;

import com.fr.decision.system.entity.LoginDetailInfoEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.Date;

/**
 * 用户的一次登录：登录的IP、城市和时间
 */
public class LoginDetailInfo extends BaseDataRecord {
    private static final long serialVersionUID = 4383474628185069931L;

    private String userId;
    private String ip;
    private String city;
    /**
     * No default value, so the no-argument constructor leaves time null until it is set.
     */
    private Date time;

    public LoginDetailInfo() {
    }

    public LoginDetailInfo(String id, String userId, String ip, String city, Date time) {
        setId(id);
        this.userId = userId;
        this.ip = ip;
        this.city = city;
        this.time = time;
    }

    public LoginDetailInfoEntity createEntity() {
        // Arguments follow the constructor's order; the entity receives the same Date object, not
        // a copy.
        return new LoginDetailInfoEntity(getId(), userId, ip, city, time);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
