/*
 * Stores the cluster exception warning settings: switches for SMS, mail and platform messages,
 * each paired with a list of receivers (phone numbers, mail addresses or platform message
 * receivers). All switches default to off and all lists to empty. getInstance fetches and caches
 * the instance from ConfigContext. The list getters return a new ArrayList built from the holder,
 * so editing a returned list changes nothing until the matching setter is called.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集群异常预警设置：短信、邮件和平台消息提醒及其接收人
 */
public class ClusterExceptionWarningConfig extends DefaultConfiguration {

    private static volatile ClusterExceptionWarningConfig config = null;

    private Conf<Boolean> messageRemindOpen = Holders.simple(false);

    /**
     * Receivers paired with the SMS switch above.
     */
    private ColConf<Collection<String>> phoneNumbers = Holders.collection(new ArrayList<String>(), String.class);

    private Conf<Boolean> mailRemindOpen = Holders.simple(false);

    private ColConf<Collection<String>> mailReceivers = Holders.collection(new ArrayList<String>(), String.class);

    private Conf<Boolean> platformMessageRemindOpen = Holders.simple(false);

    private ColConf<Collection<String>> platformMessageReceiver = Holders.collection(new ArrayList<String>(), String.class);

    public static ClusterExceptionWarningConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(ClusterExceptionWarningConfig.class);
        }
        return config;
    }

    public boolean isMessageRemindOpen() {
        return messageRemindOpen.get();
    }

    public void setMessageRemindOpen(boolean messageRemindOpen) {
        this.messageRemindOpen.set(messageRemindOpen);
    }

    /**
     * Copying into a new list stops callers from editing the stored collection in place.
     */
    public List<String> getPhoneNumbers() {
        return new ArrayList<String>(phoneNumbers.get());
    }

    /**
     * Replaces the whole list; to add one number, read it with the getter, add the number, then
     * call this setter.
     */
    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers.set(phoneNumbers);
    }

    public boolean isMailRemindOpen() {
        return mailRemindOpen.get();
    }

    public void setMailRemindOpen(boolean mailRemindOpen) {
        this.mailRemindOpen.set(mailRemindOpen);
    }

    public List<String> getMailReceivers() {
        return new ArrayList<String>(mailReceivers.get());
    }

    public void setMailReceivers(List<String> mailReceivers) {
        this.mailReceivers.set(mailReceivers);
    }

    public boolean isPlatformMessageRemindOpen() {
        return platformMessageRemindOpen.get();
    }

    public void setPlatformMessageRemindOpen(boolean platformMessageRemindOpen) {
        this.platformMessageRemindOpen.set(platformMessageRemindOpen);
    }

    public List<String> getPlatformMessageReceiver() {
        return new ArrayList<String>(platformMessageReceiver.get());
    }

    public void setPlatformMessageReceiver(List<String> platformMessageReceiver) {
        this.platformMessageReceiver.set(platformMessageReceiver);
    }
}
