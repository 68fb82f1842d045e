/*
 * Stand-in for the maker's date helpers (com.fr.general.DateUtils): dates as text.
 */
package com.fr.general;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The date formatted with the pattern; "" for null.
     */
    public static String getDate2Str(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * The date with date and time ("yyyy-MM-dd HH:mm:ss").
     */
    public static String getDate2LStr(Date date) {
        return getDate2Str(DATETIME_FORMAT, date);
    }
}
