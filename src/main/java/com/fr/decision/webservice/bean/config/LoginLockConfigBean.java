/*
 * Holds account lock settings: a lock switch, an allowed count of wrong passwords, a locking time,
 * a lock object string and a switch for locking administrators. Nothing here counts failures or
 * applies a lock; the values are stored as given. The ints start at 0 and lockObject at null until
 * set.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

public class LoginLockConfigBean extends BaseBean {
    private static final long serialVersionUID = -6670552824280657471L;
    private boolean lock;
    /**
     * No lower bound is checked, so zero or negative counts are stored as given.
     */
    private int passwordErrorTimes;
    private int lockingTime;
    private String lockObject;
    private boolean lockAdmin;

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getPasswordErrorTimes() {
        return passwordErrorTimes;
    }

    public void setPasswordErrorTimes(int passwordErrorTimes) {
        this.passwordErrorTimes = passwordErrorTimes;
    }

    public int getLockingTime() {
        return lockingTime;
    }

    public void setLockingTime(int lockingTime) {
        this.lockingTime = lockingTime;
    }

    public String getLockObject() {
        return lockObject;
    }

    public void setLockObject(String lockObject) {
        this.lockObject = lockObject;
    }

    public boolean isLockAdmin() {
        return lockAdmin;
    }

    public void setLockAdmin(boolean lockAdmin) {
        this.lockAdmin = lockAdmin;
    }

}
