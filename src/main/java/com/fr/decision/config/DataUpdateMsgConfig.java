/*
 * Holds the receivers and on/off switches for data-update message notices, one holder per value
 * under the "DataUpdateMsgConfig" namespace, behind a lazily cached shared instance. SMS and email
 * receivers are single strings, while platform receivers are a list of strings. Each channel has
 * its own flag beside the overall openMsg flag. The class only stores these values and does not
 * combine the flags, so callers decide how the channel flags and the overall flag interact.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数据更新消息通知配置
 *
 */
public class DataUpdateMsgConfig extends Configuration {

    @Override
    public String getNameSpace() {
        return "DataUpdateMsgConfig";
    }

    /**
     * Defaults: both receivers are empty strings, the platform list is an empty ArrayList, and
     * every switch is false, so nothing is enabled until a setter runs.
     */
    private Conf<String> smsReceiver = Holders.simple("smsReceiver", "", getNameSpace());
    private Conf<String> emailReceiver = Holders.simple("emailReceiver", "", getNameSpace());
    private Conf<Collection<String>> platformReceiver = Holders.collection(
            "platformReceiver", new ArrayList<>(), String.class, getNameSpace());
    private Conf<Boolean> openMsg = Holders.simple("openMsg", false, getNameSpace());//总消息开关
    private Conf<Boolean> openSMS = Holders.simple("openSMS", false, getNameSpace());
    private Conf<Boolean> openPlatformMsg =  Holders.simple("openPlatformMsg", false, getNameSpace());
    private Conf<Boolean> openEmail = Holders.simple("openEmail", false, getNameSpace());

    /**
     * Cached after the first getInstance call; volatile so a value written by one thread is
     * visible to others.
     */
    private static volatile DataUpdateMsgConfig config = null;

    /**
     * Fetches the instance from ConfigContext only while the cache is null, and returns the cached
     * one after that.
     */
    public static DataUpdateMsgConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(DataUpdateMsgConfig.class);
        }
        return config;
    }

    public String getSmsReceiver() {
        return  smsReceiver.get();
    }

    public void setSmsReceiver(String smsReceiver) {
        this.smsReceiver.set(smsReceiver);
    }

    public String getEmailReceiver() {
        return  emailReceiver.get();
    }

    public void setEmailReceiver(String emailReceiver) {
        this.emailReceiver.set(emailReceiver);
    }

    /**
     * The cast assumes the holder returns a List, which holds for the ArrayList default and for
     * the List taken by setPlatformReceiver.
     */
    public List<String>  getPlatformReceiver() {
        return (List<String>) platformReceiver.get();
    }

    public void setPlatformReceiver(List<String> platformReceiver) {
        this.platformReceiver.set(platformReceiver);
    }

    public boolean isOpenMsg() {
        return openMsg.get();
    }

    public void setOpenMsg(boolean openMsg) {
        this.openMsg.set(openMsg);
    }

    public boolean isOpenSMS() {
        return openSMS.get();
    }

    public void setOpenSMS(boolean openSMS) {
        this.openSMS.set(openSMS);
    }

    public boolean isOpenPlatformMsg() {
        return openPlatformMsg.get();
    }

    public void setOpenPlatformMsg(boolean openPlatformMsg) {
        this.openPlatformMsg.set(openPlatformMsg);
    }

    public boolean isOpenEmail() {
        return openEmail.get();
    }

    public void setOpenEmail(boolean openEmail) {
        this.openEmail.set(openEmail);
    }
}
