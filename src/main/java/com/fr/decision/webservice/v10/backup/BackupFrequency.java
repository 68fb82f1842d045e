/*
 * Lists the backup intervals: each constant carries a day count that is stored in config, plus a
 * count and a unit key for display. fromInteger maps a stored day count back to its constant.
 */
package com.fr.decision.webservice.v10.backup;

public enum BackupFrequency {
    /**一天*/
    ONE_DAY(1, 1, "Dec-Backup_Day"),
    /**一周*/
    ONE_WEEK(7, 1, "DEC-Backup_Week"),
    /**一个月*/
    ONE_MONTH(30, 1, "DEC-Backup_Month"),
    /**三个月*/
    THREE_MONTH(90, 3, "DEC-Backup_Month"),
    /**六个月*/
    SIX_MONTH(180, 6, "DEC-Backup_Month");

    private int value;
    private int num;
    private String unit;

    BackupFrequency(int value, int num, String unit) {
        this.value = value;
        this.num = num;
        this.unit = unit;
    }

    /**
     * 根据int值获取对应的枚举值
     * @param value int值
     * @return BackupFrequency
     */
    public static BackupFrequency fromInteger(int value) {
        BackupFrequency[] frequencies = BackupFrequency.values();
        for (BackupFrequency frequency : frequencies) {
            // Matches on the day count, so 90 yields THREE_MONTH, which shows as 3 with the month
            // unit.
            if (frequency.value == value) {
                return frequency;
            }
        }
        // Any unmatched count, such as 14 or 0, falls back to ONE_WEEK instead of null.
        return ONE_WEEK;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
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
