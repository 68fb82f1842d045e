/*
 * Holds settings for log cleanup, and for the warning tied to a trigger threshold, as config
 * holders behind a lazily cached shared instance. It groups a cleanup switch and three integer
 * time values (autoCleanTime, autoDataTime, manualDataTime). It also holds a warning switch with
 * its threshold, plus a checked flag and a receiver for each of SMS, email and platform messages.
 * There is no change listener here, so the class only stores values, and any code that reads them
 * applies them.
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

public class LogCleanConfig extends Configuration {

    @Override
    public String getNameSpace() {
        return "LogCleanConfig";
    }

    /**
     * Cleanup is on by default, while the warning and all three channel flags start off.
     */
    private Conf<Boolean> open = Holders.simple(true);

    /**
     * All three time values default to 90; the class stores them as plain integers without a unit.
     */
    private Conf<Integer> autoCleanTime = Holders.simple(90);

    private Conf<Integer> autoDataTime = Holders.simple(90);

    private Conf<Integer> manualDataTime = Holders.simple(90);

    private Conf<Boolean> cleanWarnStarted = Holders.simple(false);

    /**
     * Defaults to 5120, and is stored whether or not cleanWarnStarted is set.
     */
    private Conf<Integer> triggerThreshold = Holders.simple(5120);

    private Conf<Boolean> smsChecked = Holders.simple(false);

    private Conf<Boolean> emailChecked = Holders.simple(false);

    private Conf<Boolean> platformMessageChecked = Holders.simple(false);

    /**
     * SMS and email receivers are single strings defaulting to empty; nothing in this class links
     * them to their checked flags beyond the names.
     */
    private Conf<String> smsReceiver = Holders.simple("");

    private Conf<String> emailReceiver = Holders.simple("");

    /**
     * Declared with the ColConf type returned by Holders.collection, with an empty ArrayList as
     * the default.
     */
    private ColConf<Collection<String>> platformMessageReceiver = Holders.collection(new ArrayList<String>(), String.class);

    private static volatile LogCleanConfig logCleanConfig = null;

    /**
     * Fetches the instance from ConfigContext only while the cached field is null, and returns the
     * cached instance on later calls.
     */
    public static LogCleanConfig getInstance() {
        if (logCleanConfig == null) {
            logCleanConfig = ConfigContext.getConfigInstance(LogCleanConfig.class);
        }
        return logCleanConfig;
    }

    public boolean isOpen() {
        return open.get();
    }

    public void setOpen(boolean open) {
        this.open.set(open);
    }

    public int getAutoCleanTime() {
        return autoCleanTime.get();
    }

    public void setAutoCleanTime(int autoCleanTime) {
        this.autoCleanTime.set(autoCleanTime);
    }

    public int getAutoDataTime() {
        return autoDataTime.get();
    }

    public void setAutoDataTime(int autoDataTime) {
        this.autoDataTime.set(autoDataTime);
    }

    public int getManualDataTime() {
        return manualDataTime.get();
    }

    public void setManualDataTime(int manualDataTime) {
        this.manualDataTime.set(manualDataTime);
    }

    public boolean isCleanWarnStarted() {
        return cleanWarnStarted.get();
    }

    public void setCleanWarnStarted(boolean cleanWarnStarted) {
        this.cleanWarnStarted.set(cleanWarnStarted);
    }

    public int getTriggerThreshold() {
        return triggerThreshold.get();
    }

    public void setTriggerThreshold(int triggerThreshold) {
        this.triggerThreshold.set(triggerThreshold);
    }

    public boolean isSmsChecked() {
        return smsChecked.get();
    }

    public void setSmsChecked(boolean smsChecked) {
        this.smsChecked.set(smsChecked);
    }

    public boolean isEmailChecked() {
        return emailChecked.get();
    }

    public void setEmailChecked(boolean emailChecked) {
        this.emailChecked.set(emailChecked);
    }

    public boolean isPlatformMessageChecked() {
        return platformMessageChecked.get();
    }

    public void setPlatformMessageChecked(boolean platformMessageChecked) {
        this.platformMessageChecked.set(platformMessageChecked);
    }

    public String getSmsReceiver() {
        return smsReceiver.get();
    }

    public void setSmsReceiver(String smsReceiver) {
        this.smsReceiver.set(smsReceiver);
    }

    public String getEmailReceiver() {
        return emailReceiver.get();
    }

    public void setEmailReceiver(String emailReceiver) {
        this.emailReceiver.set(emailReceiver);
    }

    /**
     * The cast assumes the stored collection is a List, which holds for the ArrayList default and
     * for values set through setPlatformMessageReceiver.
     */
    public List<String> getPlatformMessageReceiver() {
        return (List<String>) platformMessageReceiver.get();
    }

    public void setPlatformMessageReceiver(List<String> platformMessageReceiver) {
        this.platformMessageReceiver.set(platformMessageReceiver);
    }
}
