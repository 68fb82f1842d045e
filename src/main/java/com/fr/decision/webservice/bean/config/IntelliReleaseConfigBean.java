/*
 * Holds settings for a memory alarm and for limits on life-keep time and cell count, plus a
 * message string. Each limit has its own open switch. All numbers and switches start at 0 or
 * false, and the message at an empty string.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

public class IntelliReleaseConfigBean extends BaseBean {

    private static final long serialVersionUID = -3930706645196488471L;

    private boolean memoryAlarmOpen = false;
    /**
     * Named as a percent but accepts any int. No 0 to 100 range is enforced here.
     */
    private int queueMemoryPercent = 0;
    private int lifeKeepTime = 0;
    /**
     * Each limit field has a matching switch stored separately, so turning a switch off keeps the
     * number.
     */
    private int maxCellNumber = 0;
    private boolean lifeKeepOpen = false;
    private boolean maxCellOpen = false;
    private String message = "";

    public boolean isMemoryAlarmOpen() {
        return memoryAlarmOpen;
    }

    public void setMemoryAlarmOpen(boolean isMemoryAlarmOpen) {
        this.memoryAlarmOpen = isMemoryAlarmOpen;
    }

    public int getLifeKeepTime() {
        return lifeKeepTime;
    }

    public void setLifeKeepTime(int lifeKeepTime) {
        this.lifeKeepTime = lifeKeepTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

	public int getQueueMemoryPercent() {
		return queueMemoryPercent;
	}

	public void setQueueMemoryPercent(int queueMemoryPercent) {
		this.queueMemoryPercent = queueMemoryPercent;
	}

	public int getMaxCellNumber() {
		return maxCellNumber;
	}

	public void setMaxCellNumber(int maxCellNumber) {
		this.maxCellNumber = maxCellNumber;
	}

	public boolean isLifeKeepOpen() {
		return lifeKeepOpen;
	}

	public void setIsLifeKeepOpen(boolean lifeKeepOpen) {
		this.lifeKeepOpen = lifeKeepOpen;
	}

	public boolean isMaxCellOpen() {
		return maxCellOpen;
	}

	public void setIsMaxCellOpen(boolean maxCellOpen) {
		this.maxCellOpen = maxCellOpen;
	}
}
