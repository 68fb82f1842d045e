/*
 * Stand-in for the maker's cloud operation data (com.fr.analysis.cloud): the bounds of the previous month,
 * the period that the export tasks collect.
 */
package com.fr.analysis.cloud;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 00:00 of the first day of the previous month.
     */
    public static Date getPrevMonthFirst() {
        Calendar calendar = thisMonthFirst();
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }

    /**
     * 00:00 of the first day of this month: the end (exclusive) of the previous month.
     */
    public static Date getPrevMonthLast() {
        return thisMonthFirst().getTime();
    }

    private static Calendar thisMonthFirst() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
