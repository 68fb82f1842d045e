/*
 * Holds backup settings as a plain value object: a target path, integer counts and sizes, and a
 * num and unit pair. Each field is read and written through its own getter and setter, with no
 * validation and no link between fields.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

public class BackupConfigBean extends BaseBean {
    private static final long serialVersionUID = -892463300423962826L;
    /**
     * Starts as an empty string rather than null, so a bean that is never given a path still
     * returns a non-null value. The int fields default to 0 and unit to null.
     */
    private String backupPath = "";
    private int frequency;
    private int backupNumber;
    private int backupMemory;
    private int num;
    private String unit;

    public String getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(String backupPath) {
        this.backupPath = backupPath;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getBackupNumber() {
        return backupNumber;
    }

    public void setBackupNumber(int backupNumber) {
        this.backupNumber = backupNumber;
    }

    public int getBackupMemory() {
        return backupMemory;
    }

    public void setBackupMemory(int backupMemory) {
        this.backupMemory = backupMemory;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
