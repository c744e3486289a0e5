/*
 * Static shared time values: the current time captured once, an initialized flag, and the bounds
 * of the supported date range.
 */
package com.solnevik.calendar.almanac.month.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtils {
    /**
     * This is captured when the class loads and is not refreshed afterwards.
     */
    public final static Calendar now = Calendar.getInstance();// 目前时间

    public static boolean initialized = false;

    // 最大与最小时间
    @SuppressWarnings("deprecation")
    public static final Calendar maxDate = new GregorianCalendar(2099, 11, 31, 23, 59, 59); // 最大时间

    /**
     * Calendar months are zero-based, so month index 0 above and 11 in maxDate are the first and
     * last months.
     */
    @SuppressWarnings("deprecation")
    public static final Calendar minDate = new GregorianCalendar(1901, 0, 1, 0, 0, 0); // 最小时间
}
