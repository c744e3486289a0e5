package com.solnevik.core.date;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateHelper {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	public static boolean isWeekEnd(Calendar c) {
		int d = c.get(Calendar.DAY_OF_WEEK);
		return d == Calendar.SATURDAY || d == Calendar.SUNDAY;
	}

	public static boolean sameMonth(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
	}

	public static boolean sameDay(Calendar a, Calendar b) {
		return day(a) == day(b);
	}

	public static String formate(Calendar c, String pattern) {
		return JDateFormat.format(pattern, new JCalendar(c));
	}

	/** Calendar dates from {@code from} to {@code to} (later minus earlier), whatever the time of day. */
	public static int getIntervalDays(Calendar from, Calendar to) {
		return (int) (day(to) - day(from));
	}

	/** The calendar's local date (year, month, day in its own zone) as days since 1970-01-01. */
	static long day(Calendar c) {
		Calendar u = new GregorianCalendar(UTC);
		u.clear();
		u.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return u.getTimeInMillis() / 86400000L;
	}
}
