package com.solnevik.core.date;

import com.ibm.icu.util.ChineseCalendar;

import java.util.Calendar;

/** Lunar date of one day, from ICU4J's ChineseCalendar. */
public class JLunar {

	private static final ChineseCalendar CC = new ChineseCalendar();
	/**
	 * ICU month starts (epoch days) that its approximate new moons put a day off the published calendar,
	 * each with the shift to the published start: 1914-11-18, 1916-02-04 (春节), 1920-11-11, 1954-02-03
	 * (春节), 1955-02-22, 1999-01-17, 2012-08-17, 2018-11-08, 2027-02-06 (春节), 2030-02-03 (春节), 2070-03-12.
	 */
	private static final int[] FIX = { -20134, 1, -19691, 1, -17949, 1, -5810, -1, -5426, -1, 10609, -1, 15570, -1,
			17842, 1, 20856, -1, 21947, 1, 36596, -1 };
	/**
	 * Starts of ICU month pairs (M, 闰M) where the published calendar has (闰M-1, M), ICU's solar terms
	 * being about 40 minutes early: 1917 闰二月, 1922 闰五月, 1987 闰六月.
	 */
	private static final int[] LEAP_FIX = { -19277, -19248, -17357, -17328, 6415, 6444 };

	/** The month of the last call, {year, month 1..12, leap 0/1, first epoch day, first day of the next}. */
	private static int[] last = new int[5];

	final int year, month, day, maxDays;
	final boolean leap;

	JLunar(Calendar c) {
		int e = (int) DateHelper.day(c);
		int[] m;
		synchronized (CC) {
			if (e < last[3] || e >= last[4]) {
				m = month(e);
				if (e < m[3]) {
					m = month(e - 1);
				} else if (e >= m[4]) {
					m = month(e + 1);
				}
				for (int i = 0; i < LEAP_FIX.length; i++) {
					if (LEAP_FIX[i] == m[3]) {
						m[1] -= 1 - i % 2;
						m[2] = 1 - i % 2;
					}
				}
				last = m;
			}
			m = last;
		}
		year = m[0];
		month = m[1];
		leap = m[2] == 1;
		day = e - m[3] + 1;
		maxDays = m[4] - m[3];
	}

	/** ICU's month holding epoch day x: {year, month 1..12, leap 0/1, first day, first day of the next}. */
	private static int[] month(int x) {
		CC.clear();
		CC.set(ChineseCalendar.JULIAN_DAY, x + 2440588);
		int start = x - CC.get(ChineseCalendar.DAY_OF_MONTH) + 1;
		return new int[] { CC.get(ChineseCalendar.EXTENDED_YEAR), CC.get(ChineseCalendar.MONTH) + 1,
				CC.get(ChineseCalendar.IS_LEAP_MONTH), fix(start), fix(start + CC.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)) };
	}

	private static int fix(int start) {
		for (int i = 0; i < FIX.length; i += 2) {
			if (FIX[i] == start) {
				return start + FIX[i + 1];
			}
		}
		return start;
	}

	/** Gregorian number of the lunar year holding the date (it starts at 春节). */
	public static int getLunarYear(Calendar c) {
		return new JLunar(c).year;
	}

	/** 1..12; a leap month gives the number of the month it follows. */
	public int getLunarMonth() {
		return month;
	}

	public int getLunarDate() {
		return day;
	}

	/** Days in this lunar month, 29 or 30. */
	public int getMaxDays() {
		return maxDays;
	}

	/** Festival key prefix: "R" in a leap month, "" otherwise. */
	public String getLunarFlag() {
		return leap ? "R" : "";
	}

	/** "正月" .. "冬月", "腊月", with "闰" before a leap month. */
	public String getLunarMonthAsString2() {
		return (leap ? "闰" : "") + "正二三四五六七八九十冬腊".charAt(month - 1) + "月";
	}

	/** "初一" .. "初十", "十一" .. "二十", "廿一" .. "三十". */
	public String getLunarDateAsString() {
		return day == 20 ? "二十" : day == 30 ? "三十" : "" + "初十廿".charAt((day - 1) / 10) + "一二三四五六七八九十".charAt((day - 1) % 10);
	}
}
