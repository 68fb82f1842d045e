/*
 * Holds the early-warning settings: an on switch, a threshold percentage and a duration, plus
 * three notice channels (SMS to phone numbers, platform messages to receivers, and mail to
 * receivers). Each channel is a toggle paired with its own recipient collection. Every accessor
 * reads or writes its Conf or ColConf holder directly, with no validation. The shared object comes
 * from getInstance, which loads it from ConfigContext once and caches it.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PrewarningConfig extends Configuration {
    /**
     * 名称空间
     */
    @Override
    public String getNameSpace() {
        // Fixed namespace string this configuration reports to the configuration framework.
        return "PrewarningConfig";
    }

    /**
     * 预警设置
     */

    /**
     * 开启预警
     */
    private Conf<Boolean> warningOpen = Holders.simple(false);

    /**
     * 预警百分比
     */
    private Conf<Integer> warningPercent = Holders.simple(95);

    /**
     * 持续时长
     */
    private Conf<Integer> continueTime = Holders.simple(5);

    /**
     * 短信提醒开启
     */
    private Conf<Boolean> messageRemindOpen = Holders.simple(false);

    /**
     * 短信提醒需要推送的手机号集合
     */
    private ColConf<Collection<String>> phoneNumbers = Holders.collection(new ArrayList(), String.class);


    /**
     * 平台消息提醒开启
     */
    private Conf<Boolean> platformMessageRemindOpen = Holders.simple(false);

    /**
     * 平台消息提醒收件人
     */
    private ColConf<Collection<String>> platformMessageReceiver = Holders.collection(new ArrayList(), String.class);


    /**
     * 邮件提醒开启
     */
    private Conf<Boolean> mailRemindOpen = Holders.simple(false);

    /**
     * mail提醒接收人
     */
    private ColConf<Collection<String>> mailReceivers = Holders.collection(new ArrayList(), String.class);

    /**
     * Cached instance; it is private and never cleared in this class, so the first loaded object
     * is kept.
     */
    private static volatile PrewarningConfig prewarningConfig = null;

    /**
     * The first call, or any call that still sees null, loads the instance through ConfigContext;
     * later calls reuse it.
     */
    public static PrewarningConfig getInstance() {
        if (prewarningConfig == null) {
            prewarningConfig = ConfigContext.getConfigInstance(PrewarningConfig.class);
        }
        return prewarningConfig;
    }

    public boolean isWarningOpen() {
        return warningOpen.get();
    }

    public void setWarningOpen(boolean warningOpen) {
        this.warningOpen.set(warningOpen);
    }

    public int getWarningPercent() {
        return warningPercent.get();
    }

    /**
     * Stores any int; a range such as 0 to 100 is not enforced here. The default is 95.
     */
    public void setWarningPercent(int warningPercent) {
        this.warningPercent.set(warningPercent);
    }

    public int getContinueTime() {
        return continueTime.get();
    }

    /**
     * Default is 5; no unit or bound is enforced by this setter.
     */
    public void setContinueTime(int continueTime) {
        this.continueTime.set(continueTime);
    }

    public boolean isMessageRemindOpen() {
        return messageRemindOpen.get();
    }

    public void setMessageRemindOpen(boolean messageRemindOpen) {
        this.messageRemindOpen.set(messageRemindOpen);
    }

    /**
     * Casts the held collection to List; the holder's default is an ArrayList, so the cast holds
     * for the default value.
     */
    public List<String> getPhoneNumbers() {
        return (List<String>) phoneNumbers.get();
    }

    /**
     * Replaces the whole collection with the given list instead of merging into it; the same holds
     * for the other two recipient setters.
     */
    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers.set(phoneNumbers);
    }

    public boolean isPlatformMessageRemindOpen() {
        return platformMessageRemindOpen.get();
    }

    public void setPlatformMessageRemindOpen(boolean platformMessageRemindOpen) {
        this.platformMessageRemindOpen.set(platformMessageRemindOpen);
    }

    /**
     * Platform and mail recipients are separate collections, so a recipient needed on both
     * channels must be added to both.
     */
    public List<String> getPlatformMessageReceiver() {
        return (List<String>) platformMessageReceiver.get();
    }

    public void setPlatformMessageReceiver(List<String> platformMessageReceiver) {
        this.platformMessageReceiver.set(platformMessageReceiver);
    }

    public boolean isMailRemindOpen() {
        return mailRemindOpen.get();
    }

    public void setMailRemindOpen(boolean mailRemindOpen) {
        this.mailRemindOpen.set(mailRemindOpen);
    }

    /**
     * Like the other recipient getters, returns the holder's collection cast to List.
     */
    public List<String> getMailReceivers() {
        return (List<String>) mailReceivers.get();
    }

    public void setMailReceivers(List<String> mailReceivers) {
        this.mailReceivers.set(mailReceivers);
    }
}
