/*
 * Holds the settings for a warning that fires once a threshold is exceeded a set number of times
 * in a row, plus three separate reminder channels: SMS to phone numbers, platform messages to
 * users, and mail to addresses. Each channel has its own on/off flag and its own recipient list.
 * The instance initializer gives every field a default of off, zero or an empty list. The getters
 * hand out the stored lists themselves, and the setters store the caller's list as given, so
 * changing a list from outside changes this bean's state.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class PrewarningConfigBean extends BaseBean {

    private static final long serialVersionUID = 6279061690003608074L;

    private boolean warningOpen;//是否开启预警
    private int warningPercent;//预警信息提醒阈值
    /**
     * Works together with warningPercent: the warning condition is the threshold being exceeded
     * this many consecutive times.
     */
    private int continueTime;//连续X次超阈

    private boolean messageRemindOpen;//是否开启SMS提醒
    private List<String> phoneNumbers;//接收预警信息的电话号码列表

    private boolean platformMessageRemindOpen;//是否开启平台信息提醒
    private List<String> platformMessageReceiver;//接收平台信息的用户列表

    private boolean mailRemindOpen;//是否开启邮件提醒
    private List<String> mailReceivers;//接收预警信息的邮箱列表

    {
        // The initializer runs on every construction, so a bean with no setter calls reports the
        // warning off, a threshold of 0, a consecutive count of 0 and all channels off. The lists
        // start empty rather than null, and only become null if a setter stores null.
        warningOpen = false;
        warningPercent = 0;
        continueTime = 0;
        messageRemindOpen = false;
        phoneNumbers = new ArrayList<String>();
        platformMessageRemindOpen = false;
        platformMessageReceiver = new ArrayList<String>();
        mailRemindOpen = false;
        mailReceivers = new ArrayList<String>();

    }

    public int getContinueTime() {
        return continueTime;
    }

    public void setContinueTime(int continueTime) {
        this.continueTime = continueTime;
    }

    public List<String> getMailReceivers() {
        return mailReceivers;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes the caller makes
     * to that list also appear here.
     */
    public void setMailReceivers(List<String> mailReceivers) {
        this.mailReceivers = mailReceivers;
    }

    public boolean isMailRemindOpen() {
        return mailRemindOpen;
    }

    public void setMailRemindOpen(boolean mailRemindOpen) {
        this.mailRemindOpen = mailRemindOpen;
    }

    public boolean isMessageRemindOpen() {
        return messageRemindOpen;
    }

    public void setMessageRemindOpen(boolean messageRemindOpen) {
        this.messageRemindOpen = messageRemindOpen;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public List<String> getPlatformMessageReceiver() {
        return platformMessageReceiver;
    }

    public void setPlatformMessageReceiver(List<String> platformMessageReceiver) {
        this.platformMessageReceiver = platformMessageReceiver;
    }

    public boolean isPlatformMessageRemindOpen() {
        return platformMessageRemindOpen;
    }

    public void setPlatformMessageRemindOpen(boolean platformMessageRemindOpen) {
        this.platformMessageRemindOpen = platformMessageRemindOpen;
    }

    public boolean isWarningOpen() {
        return warningOpen;
    }

    public void setWarningOpen(boolean warningOpen) {
        this.warningOpen = warningOpen;
    }

    public int getWarningPercent() {
        return warningPercent;
    }

    public void setWarningPercent(int warningPercent) {
        this.warningPercent = warningPercent;
    }
}
