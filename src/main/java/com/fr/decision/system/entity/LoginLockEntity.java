/*
 * Maps one row of the fine_login_lock table: a user id, a lock object and its value, lock and
 * unlock dates, an int errorTime and a locked flag, plus the id from BaseEntity. JPA uses the
 * empty constructor when it loads rows, while other code builds a record through the
 * eight-argument constructor. createBean copies every field into a LoginLockBean in that same
 * argument order.
 */
package com.fr.decision.system.entity;

import com.fr.decision.system.bean.LoginLockBean;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "fine_login_lock")
public class LoginLockEntity extends BaseEntity {
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_LOCK_OBJECT = "lockObject";
    public static final String COLUMN_LOCK_OBJECT_VALUE = "lockObjectValue";
    public static final String COLUMN_LOCK_TIME = "lockTime";
    public static final String COLUMN_UNLOCK_TIME = "unlockTime";
    public static final String COLUMN_ERROR_TIME = "errorTime";
    public static final String COLUMN_LOCKED = "locked";

    @Column(name = "userId")
    private String userId;

    @Column(name = "lockObject")
    private String lockObject;

    @Column(name = "lockObjectValue")
    private String lockObjectValue;

    @Column(name = "lockTime")
    private Date lockTime;

    @Column(name = "unlockTime")
    private Date unlockTime;

    /**
     * This is an int column despite its name, unlike lockTime and unlockTime, which are Dates.
     */
    @Column(name = "errorTime")
    private int errorTime;

    /**
     * This is a primitive boolean, so a new entity starts as false until it is set.
     */
    @Column(name = "locked")
    private boolean locked;

    public LoginLockEntity() {

    }

    /**
     * The argument order is id, userId, lockObject, lockObjectValue, lockTime, unlockTime,
     * errorTime, locked. The id is set through the inherited setId.
     */
    public LoginLockEntity(String id, String userId, String lockObject, String lockObjectValue, Date lockTime, Date unlockTime, int errorTime, boolean locked) {
        this.setId(id);
        this.userId = userId;
        this.lockObject = lockObject;
        this.lockObjectValue = lockObjectValue;
        this.lockTime = lockTime;
        this.unlockTime = unlockTime;
        this.errorTime = errorTime;
        this.locked = locked;
    }

    public LoginLockBean createBean() {
        return new LoginLockBean(this.getId(), this.userId, this.lockObject, this.lockObjectValue, this.lockTime, this.unlockTime, this.errorTime, this.locked);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLockObject() {
        return lockObject;
    }

    public void setLockObject(String lockObject) {
        this.lockObject = lockObject;
    }

    public String getLockObjectValue() {
        return lockObjectValue;
    }

    public void setLockObjectValue(String lockObjectValue) {
        this.lockObjectValue = lockObjectValue;
    }

    public Date getLockTime() {
        return lockTime;
    }

    public void setLockTime(Date lockTime) {
        this.lockTime = lockTime;
    }

    public Date getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(Date unlockTime) {
        this.unlockTime = unlockTime;
    }

    public int getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(int errorTime) {
        this.errorTime = errorTime;
    }

    /**
     * The boolean getter uses the is prefix, following JavaBeans naming.
     */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
