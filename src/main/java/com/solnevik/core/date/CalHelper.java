package com.solnevik.core.date;

import com.solnevik.core.date.stems.StemsBranch;

import java.util.Calendar;

/** A mutable, chainable date on its own copy of a Calendar; months are 1-based. */
public class CalHelper {

	private final Calendar c;

	private CalHelper(Calendar c) {
		this.c = c;
	}

	public static CalHelper clone(Calendar c) {
		return new CalHelper((Calendar) c.clone());
	}

	public static CalHelper from(Calendar c) {
		return clone(c);
	}

	public static CalHelper create() {
		return new CalHelper(Calendar.getInstance());
	}

	public CalHelper setDate(int year, int month, int day) {
		c.set(year, month - 1, day);
		return this;
	}

	public CalHelper setBeginOfMonth() {
		c.set(Calendar.DAY_OF_MONTH, 1);
		return this;
	}

	public CalHelper addMonths(int n) {
		c.add(Calendar.MONTH, n);
		return this;
	}

	public CalHelper addDays(int n) {
		c.add(Calendar.DATE, n);
		return this;
	}

	public int getYear() {
		return c.get(Calendar.YEAR);
	}

	public int getMonth() {
		return c.get(Calendar.MONTH) + 1;
	}

	public int getDate() {
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/** Calendar.DAY_OF_WEEK, Sunday 1. */
	public int getWeek() {
		return c.get(Calendar.DAY_OF_WEEK);
	}

	public int getDayOfWeekInMonth() {
		return c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
	}

	public int getWeekInMonth() {
		return c.get(Calendar.WEEK_OF_MONTH);
	}

	public int getActualMaximum(int field) {
		return c.getActualMaximum(field);
	}

	public int getWeekOfYear() {
		return c.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * Cells of this month's grid with weeks starting on firstDayOfWeek (whole weeks), and moves to the
	 * first cell's date, which may be in the month before.
	 */
	public int getDayCountAtMonthAndResetToFirstDay(int firstDayOfWeek) {
		c.set(Calendar.DAY_OF_MONTH, 1);
		int lead = (c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
		int count = (lead + c.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7 * 7;
		c.add(Calendar.DATE, -lead);
		return count;
	}

	/** A copy of the current date and time. */
	public Calendar toCalendar() {
		return (Calendar) c.clone();
	}

	/** A new JLunar of the current day. */
	public JLunar getLunarInfo() {
		return new JLunar(c);
	}

	public StemsBranch getStemsBranch() {
		return StemsBranch.getStemsBranch(c);
	}
}
