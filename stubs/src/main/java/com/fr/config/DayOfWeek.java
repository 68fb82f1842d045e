/*
 * Stand-in for the maker's com.fr.config.DayOfWeek: the first day of the week the server shows in its
 * calendars. Its setting value (getConf) follows java.util.Calendar: Sunday 1 ... Saturday 7.
 */
package com.fr.config;

import java.util.Calendar;

public enum DayOfWeek {

    SUNDAY(Calendar.SUNDAY), MONDAY(Calendar.MONDAY), TUESDAY(Calendar.TUESDAY), WEDNESDAY(Calendar.WEDNESDAY),
    THURSDAY(Calendar.THURSDAY), FRIDAY(Calendar.FRIDAY), SATURDAY(Calendar.SATURDAY);

    private final int conf;

    DayOfWeek(int conf) {
        this.conf = conf;
    }

    public int getConf() {
        return conf;
    }

    /**
     * The day of the setting value; a value that names no day is refused.
     */
    public static DayOfWeek of(int conf) {
        for (DayOfWeek day : values()) {
            if (day.conf == conf) {
                return day;
            }
        }
        throw new IllegalArgumentException("No day of week " + conf);
    }
}
