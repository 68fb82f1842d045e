/*
 * Describes how cluster exception warnings are sent, pairing three on/off switches with recipient
 * lists for text messages, platform messages and mail. Each switch and its list are set
 * independently. The class does not require a list to be non-empty when its switch is on.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ClusterExceptionWarningBean extends BaseBean {

    private static final long serialVersionUID = 6284380573584242382L;

    //消息
    private boolean messageRemindOpen = false;
    /**
     * Starts as an empty list so callers can iterate without null checks, but the setter accepts
     * null and replaces it.
     */
    private List<String> phoneNumbers = new ArrayList<String>();

    //平台消息
    private boolean platformMessageRemindOpen = false;
    private List<String> platformMessageReceiver = new ArrayList<String>();

    //邮件
    private boolean mailRemindOpen = false;
    private List<String> mailReceivers = new ArrayList<String>();

    public boolean isMessageRemindOpen() {
        return messageRemindOpen;
    }

    public void setMessageRemindOpen(boolean messageRemindOpen) {
        this.messageRemindOpen = messageRemindOpen;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the returned list changes this
     * bean's recipients directly.
     */
    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public boolean isMailRemindOpen() {
        return mailRemindOpen;
    }

    public void setMailRemindOpen(boolean mailRemindOpen) {
        this.mailRemindOpen = mailRemindOpen;
    }

    public List<String> getMailReceivers() {
        return mailReceivers;
    }

    public void setMailReceivers(List<String> mailReceivers) {
        this.mailReceivers = mailReceivers;
    }

    public boolean isPlatformMessageRemindOpen() {
        return platformMessageRemindOpen;
    }

    public void setPlatformMessageRemindOpen(boolean platformMessageRemindOpen) {
        this.platformMessageRemindOpen = platformMessageRemindOpen;
    }

    public List<String> getPlatformMessageReceiver() {
        return platformMessageReceiver;
    }

    public void setPlatformMessageReceiver(List<String> platformMessageReceiver) {
        this.platformMessageReceiver = platformMessageReceiver;
    }
}
