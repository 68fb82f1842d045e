/*
 * Persistent entity for the fine_mobile_device table: the user a device belongs to, its name and
 * MAC address, whether it passed review, and creation and update times, all plain columns reached
 * through getters and setters.
 */
package com.fr.decision.mobile.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 用户绑定的移动设备：设备名、MAC地址、是否已审核通过、创建和更新时间
 */
@Entity
@Table(name = "fine_mobile_device")
public class MobileDeviceEntity extends BaseEntity {

    @Column(name = "username")
    private String username;

    @Column(name = "deviceName")
    private String deviceName;

    @Column(name = "macAddress")
    private String macAddress;

    /**
     * Primitive boolean, so a new entity starts as not passed until setPassed(true).
     */
    @Column(name = "passed")
    private boolean passed;

    /**
     * Neither date is filled in by this class; callers set both createDate and updateDate.
     */
    @Column(name = "createDate")
    private Date createDate;

    @Column(name = "updateDate")
    private Date updateDate;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Stores the given Date object itself, so changing that object later changes the entity too.
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
