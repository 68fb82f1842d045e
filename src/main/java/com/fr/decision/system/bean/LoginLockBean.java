/*
 * Data record of a login lock: the user, what kind of object is locked and its value, how many
 * failed logins were counted, when the lock began and ends, and whether it is in force.
 * createEntity passes all eight values, id first, in constructor order to LoginLockEntity.
 */
package com.fr.decision.system.bean;

import com.fr.decision.system.entity.LoginLockEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.Date;

/**
 * 登录锁定记录：锁定的对象（如用户或IP）及其值、登录出错的次数、锁定和解锁的时间、是否锁定
 */
public class LoginLockBean extends BaseDataRecord {
    private static final long serialVersionUID = -8130377498476451209L;

    private String userId;
    private String lockObject;
    private String lockObjectValue;
    /**
     * Both dates start null with the no-argument constructor; nothing here checks that unlockTime
     * comes after lockTime.
     */
    private Date lockTime;
    private Date unlockTime;
    /**
     * Count of failed logins per the class description; as a primitive int it starts at 0.
     */
    private int errorTime;
    /**
     * Primitive boolean, so a bean from the no-argument constructor starts unlocked.
     */
    private boolean locked;

    public LoginLockBean() {
    }

    public LoginLockBean(String id, String userId, String lockObject, String lockObjectValue, Date lockTime, Date unlockTime, int errorTime, boolean locked) {
        setId(id);
        this.userId = userId;
        this.lockObject = lockObject;
        this.lockObjectValue = lockObjectValue;
        this.lockTime = lockTime;
        this.unlockTime = unlockTime;
        this.errorTime = errorTime;
        this.locked = locked;
    }

    public LoginLockEntity createEntity() {
        // Argument order must match LoginLockEntity's constructor; swapping lockTime and
        // unlockTime, or userId and lockObject, would still compile because the types match.
        return new LoginLockEntity(getId(), userId, lockObject, lockObjectValue, lockTime, unlockTime, errorTime, locked);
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

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
