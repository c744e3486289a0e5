package com.solnevik.common.calendar;

import com.solnevik.core.date.CalHelper;
import com.solnevik.core.date.JCalendar;
import com.solnevik.core.date.JLunar;

import java.util.Calendar;

/**
 * One day of the month calendar: its Gregorian date (month 1-based) and the lunar text shown under
 * the day number.
 */
public class CalendarDate {

	private final int year;
	private final int month;
	private final int day;
	private int weekday;

	private CalendarDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.weekday = toCalendar().get(Calendar.DAY_OF_WEEK);
	}

	public static CalendarDate today() {
		return fromCalendar(Calendar.getInstance());
	}

	public static CalendarDate fromCalendar(Calendar calendar) {
		return new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/**
	 * Calendar.SUNDAY to Calendar.SATURDAY.
	 */
	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	/**
	 * Saturdays and Sundays.
	 */
	public boolean isHoliday() {
		return weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
	}

	/**
	 * The solar term of the day, else the lunar month name on its first day, else the lunar day.
	 */
	public CharSequence getLunarText() {
		JCalendar date = new JCalendar(year, month, day);
		String term = date.getTermsAsString();
		if (term.length() > 0) {
			return term;
		}
		JLunar lunar = CalHelper.clone(date).getLunarInfo();
		return lunar.getLunarDate() == 1 ? lunar.getLunarMonthAsString2() : lunar.getLunarDateAsString();
	}

	public boolean isToday() {
		CalendarDate today = today();
		return today.year == year && today.month == month && today.day == day;
	}

	/**
	 * True when the day lies in the month of today.
	 */
	public boolean isCurrentMonth() {
		CalendarDate today = today();
		return today.year == year && today.month == month;
	}

	public Calendar toCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar;
	}
}
