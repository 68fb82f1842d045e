/*
 * Holds login-lock settings behind a lazily cached shared instance: the lock switch, allowed
 * password failures, locking time, what the lock targets and whether administrators can be locked.
 * Most fields carry a DecisionConfigRecord annotation naming a resource key, and three of them
 * also set an UPDATE operation type. lockAdmin has no annotation.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.webservice.annotation.DecisionConfigRecord;
import com.fr.decision.webservice.annotation.OperateType;

public class LoginLockConfig extends Configuration {

    /**
     * lockObject defaults to LOCK_USERNAME; LOCK_IP is the other constant defined beside it, and
     * no setter checks which of the two is stored.
     */
    public static final String LOCK_IP = "ip";
    public static final String LOCK_USERNAME = "username";

    @Override
    public String getNameSpace() {
        return "LoginLockConfig";
    }

    private static volatile LoginLockConfig loginLockConfig = null;

    public static LoginLockConfig getInstance() {
        if (loginLockConfig == null) {
            loginLockConfig = ConfigContext.getConfigInstance(LoginLockConfig.class);
        }
        return loginLockConfig;
    }

    /**
     * The lock is off by default; its annotation gives only a resource, without the UPDATE
     * operation type used on the fields below.
     */
    @DecisionConfigRecord(resource = "Dec-System_Login_Lock")
    private Conf<Boolean> lock = Holders.simple(false);

    /**
     * Defaults to 5 failures, and shares the resource key Dec-System_Login_Lock_Set with
     * lockingTime.
     */
    @DecisionConfigRecord(resource = "Dec-System_Login_Lock_Set", operateType = OperateType.UPDATE)

    private Conf<Integer> passwordErrorTimes = Holders.simple(5);
    /**
     * Defaults to 60; the class stores the number without a unit.
     */
    @DecisionConfigRecord(resource = "Dec-System_Login_Lock_Set", operateType = OperateType.UPDATE)

    private Conf<Integer> lockingTime = Holders.simple(60);
    // 锁定对象
    @DecisionConfigRecord(resource = "Dec-System_Login_Lock_Target", operateType = OperateType.UPDATE)
    private Conf<String> lockObject = Holders.simple(LOCK_USERNAME);

    // 锁定管理员
    private Conf<Boolean> lockAdmin = Holders.simple(false);

    public boolean isLock() {
        return lock.get();
    }

    public void setLock(boolean lock) {
        this.lock.set(lock);
    }

    public int getPasswordErrorTimes() {
        return passwordErrorTimes.get();
    }

    public void setPasswordErrorTimes(int passwordErrorTimes) {
        this.passwordErrorTimes.set(passwordErrorTimes);
    }

    public int getLockingTime() {
        return lockingTime.get();
    }

    public void setLockingTime(int lockingTime) {
        this.lockingTime.set(lockingTime);
    }

    public String getLockObject() {
        return lockObject.get();
    }

    public void setLockObject(String lockObject) {
        this.lockObject.set(lockObject);
    }

    public boolean isLockAdmin() {
        return lockAdmin.get();
    }

    public void setLockAdmin(boolean lockAdmin) {
        this.lockAdmin.set(lockAdmin);
    }
}
