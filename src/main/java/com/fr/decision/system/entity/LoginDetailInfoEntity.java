/*
 * Persists one login record in fine_login_detail_info: the user id, IP address, city and login
 * time, plus the row id held by BaseEntity. createBean copies all five values into a
 * LoginDetailInfo, the form handed to the rest of the code.
 */
package com.fr.decision.system.entity;

import com.fr.decision.system.bean.LoginDetailInfo;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "fine_login_detail_info")
public class LoginDetailInfoEntity extends BaseEntity {

    @Column(name = "userId")
    private String userId;

    @Column(name = "ip")
    private String ip;

    @Column(name = "city")
    private String city;

    @Column(name = "time")
    private Date time;

    /**
     * Required by the persistence provider to instantiate the rows it loads.
     */
    public LoginDetailInfoEntity() {
    }

    /**
     * The id is set through BaseEntity's setId. The other four fields are stored as passed, with
     * no checks.
     */
    public LoginDetailInfoEntity(String id, String userId, String ip, String city, Date time) {
        setId(id);
        this.userId = userId;
        this.ip = ip;
        this.city = city;
        this.time = time;
    }

    public LoginDetailInfo createBean() {
        return new LoginDetailInfo(getId(), userId, ip, city, time);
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
