/*
 * Configures notifications about data updates: a general openMsg switch plus separate SMS,
 * platform-message and email switches, with their receivers. SMS and email receivers are single
 * strings, while platform receivers are a list, so each channel is read in a different shape.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class DataUpdateMsgBean extends BaseBean {

    private static final long serialVersionUID = 7951027876147915414L;
    private boolean openMsg = false;
    private boolean openSMS = false;
    private boolean openPlatformMsg = false;
    private boolean openEmail = false;
    /**
     * Empty by default, so reading it before it is set gives an empty string rather than null.
     */
    private String smsReceiver = "";
    private String emailReceiver = "";
    private List<String> platformReceiver = new ArrayList<String>();

    public boolean isOpenMsg() {
        return openMsg;
    }

    public void setOpenMsg(boolean openMsg) {
        this.openMsg = openMsg;
    }

    public boolean isOpenSMS() {
        return openSMS;
    }

    public void setOpenSMS(boolean openSMS) {
        this.openSMS = openSMS;
    }

    public boolean isOpenPlatformMsg() {
        return openPlatformMsg;
    }

    public void setOpenPlatformMsg(boolean openPlatformMsg) {
        this.openPlatformMsg = openPlatformMsg;
    }

    public boolean isOpenEmail() {
        return openEmail;
    }

    public void setOpenEmail(boolean openEmail) {
        this.openEmail = openEmail;
    }

    public String getSmsReceiver() {
        return smsReceiver;
    }

    public void setSmsReceiver(String smsReceiver) {
        this.smsReceiver = smsReceiver;
    }

    public String getEmailReceiver() {
        return emailReceiver;
    }

    public void setEmailReceiver(String emailReceiver) {
        this.emailReceiver = emailReceiver;
    }

    /**
     * Returns the live list, so changes made through the returned reference show up in this bean.
     */
    public List<String> getPlatformReceiver() {
        return platformReceiver;
    }

    public void setPlatformReceiver(List<String> platformReceiver) {
        this.platformReceiver = platformReceiver;
    }
}
