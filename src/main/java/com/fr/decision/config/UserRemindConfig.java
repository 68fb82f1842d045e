/*
 * Holds two on/off switches for sending email reminders, one after a user is added and one after a
 * password reset, and reports UserRemindConfig as its namespace. One cached instance is obtained
 * from ConfigContext. The accessors read or write the matching holder.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 用户邮件提醒配置
 */
public class UserRemindConfig extends Configuration {

    public String getNameSpace() {
        return "UserRemindConfig";
    }

    /**
     * Both reminders start switched off.
     */
    private Conf<Boolean> emailRemindAfterAddUser = Holders.simple(false);
    private Conf<Boolean> emailRemindAfterResetPassword = Holders.simple(false);

    // 私有化单例实例
    private static volatile UserRemindConfig config = null;

    /**
     * 获取单例
     */
    public static UserRemindConfig getInstance(){
        // The instance is looked up from ConfigContext on the first call and cached in the
        // volatile field after that.
        if(config==null){
            config = ConfigContext.getConfigInstance(UserRemindConfig.class);
        }
        return config;
    }

    public boolean isEmailRemindAfterAddUser() {
        return emailRemindAfterAddUser.get();
    }

    public void setEmailRemindAfterAddUser(boolean emailRemindAfterAddUser) {
        this.emailRemindAfterAddUser.set(emailRemindAfterAddUser);
    }

    public boolean isEmailRemindAfterResetPassword() {
        return emailRemindAfterResetPassword.get();
    }

    public void setEmailRemindAfterResetPassword(boolean emailRemindAfterResetPassword) {
        this.emailRemindAfterResetPassword.set(emailRemindAfterResetPassword);
    }

}
