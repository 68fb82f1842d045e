/*
 * Carries log cleaning settings in two groups. The first covers automatic and manual cleaning:
 * level, on/off switch, time values and the current log size. The second is a cleaning warning
 * with a trigger threshold and SMS, email and platform-message channels. Every field is
 * independent: the class neither compares currentLogSize with triggerThreshold nor checks that a
 * checked channel has a receiver.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class LogCleanBean extends BaseBean{

	private static final long serialVersionUID = -1157034966751679096L;

	private String level;
    private boolean open;
    /**
     * Three separate time values kept as plain ints. This class does not fix their units.
     */
    private int autoCleanTime;
    private int autoDataTime;
    private int manualDataTime;
    /**
     * Long rather than int, so sizes beyond the int range fit.
     */
    private long currentLogSize;  //当前日志大小
    
    private boolean cleanWarnStarted;
    /**
     * Defaults to 0 like the other ints, and no range check is made.
     */
    private int triggerThreshold;
    private boolean smsChecked;
    private boolean emailChecked;
    private boolean platformMessageChecked;
    /**
     * SMS and email receivers are single strings that start empty. The platform channel below
     * keeps a list that starts empty. Neither is null unless a setter passes null.
     */
    private String smsReceiver = "";
    private String emailReceiver = "";
    private List<String> platformMessageReceiver = new ArrayList<String>();
    
	public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getAutoCleanTime() {
        return autoCleanTime;
    }

    public void setAutoCleanTime(int autoCleanTime) {
        this.autoCleanTime = autoCleanTime;
    }

    public int getAutoDataTime() {
        return autoDataTime;
    }

    public void setAutoDataTime(int autoDataTime) {
        this.autoDataTime = autoDataTime;
    }

    public int getManualDataTime() {
        return manualDataTime;
    }

    public void setManualDataTime(int manualDataTime) {
        this.manualDataTime = manualDataTime;
    }
    
	public boolean isCleanWarnStarted() {
		return cleanWarnStarted;
	}

	public void setCleanWarnStarted(boolean cleanWarnStarted) {
		this.cleanWarnStarted = cleanWarnStarted;
	}

	public boolean isSmsChecked() {
		return smsChecked;
	}

	public void setSmsChecked(boolean smsChecked) {
		this.smsChecked = smsChecked;
	}

	public boolean isEmailChecked() {
		return emailChecked;
	}

	public void setEmailChecked(boolean emailChecked) {
		this.emailChecked = emailChecked;
	}

	public boolean isPlatformMessageChecked() {
		return platformMessageChecked;
	}

	public void setPlatformMessageChecked(boolean platformMessageChecked) {
		this.platformMessageChecked = platformMessageChecked;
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
	 * Returns the stored list, so edits through the result change this bean's receivers.
	 */
	public List<String> getPlatformMessageReceiver() {
		return platformMessageReceiver;
	}

	public void setPlatformMessageReceiver(List<String> platformMessageReceiver) {
		this.platformMessageReceiver = platformMessageReceiver;
	}

	public long getCurrentLogSize() {
		return currentLogSize;
	}

	public void setCurrentLogSize(long currentLogSize) {
		this.currentLogSize = currentLogSize;
	}

	public int getTriggerThreshold() {
		return triggerThreshold;
	}

	public void setTriggerThreshold(int triggerThreshold) {
		this.triggerThreshold = triggerThreshold;
	}
}
