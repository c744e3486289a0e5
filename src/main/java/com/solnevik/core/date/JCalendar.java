package com.solnevik.core.date;

import com.solnevik.core.date.stems.StemsBranch;
import com.solnevik.core.date.stems.tables.StemsTable;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** A GregorianCalendar with 1-based months, a 0-based day of year and lunar/ganzhi texts. */
public class JCalendar extends GregorianCalendar {

	private static final String[] NAMES_39 = { "初伏", "中伏", "末伏", "一九", "二九", "三九", "四九", "五九", "六九", "七九", "八九", "九九" };
	/** First day of the sign that starts in each month, from 水瓶座 on 01-20. */
	private static final int[] SIGN_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	public JCalendar() {
	}

	/** That date at 00:00; month 1..12. */
	public JCalendar(int year, int month, int day) {
		super(year, month - 1, day);
	}

	public JCalendar(long millis) {
		setTimeInMillis(millis);
	}

	public JCalendar(Calendar c) {
		super(c.getTimeZone());
		setTimeInMillis(c.getTimeInMillis());
	}

	public static JCalendar from(Calendar c) {
		return new JCalendar(c);
	}

	public static JCalendar getInstance() {
		return new JCalendar();
	}

	/** Now; callers compare it by date. */
	public static JCalendar getNOW() {
		return new JCalendar();
	}

	/** Parses "yyyyMMdd". */
	public static JCalendar createFromString(String s) {
		return new JCalendar(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)),
				Integer.parseInt(s.substring(6, 8)));
	}

	@Override
	public JCalendar clone() {
		return (JCalendar) super.clone();
	}

	/** Calendar dates from other to this (later minus earlier), whatever the time of day. */
	public long getIntervalDays(Calendar other) {
		return DateHelper.day(this) - DateHelper.day(other);
	}

	public int getYear() {
		return get(YEAR);
	}

	/** 1..12. */
	public int getMonth() {
		return get(MONTH) + 1;
	}

	public int getDay() {
		return get(DAY_OF_MONTH);
	}

	/** 0-based, the base of StemsTable's offsets. */
	public int getDayofYear() {
		return get(DAY_OF_YEAR) - 1;
	}

	public int getHour() {
		return get(HOUR_OF_DAY);
	}

	public int getMinutes() {
		return get(MINUTE);
	}

	public int getSeconds() {
		return get(SECOND);
	}

	/** Time of day, the date kept. */
	public void setTime(int hour, int minute, int second) {
		set(HOUR_OF_DAY, hour);
		set(MINUTE, minute);
		set(SECOND, second);
	}

	public JCalendar setHour(int hour) {
		set(HOUR_OF_DAY, hour);
		return this;
	}

	public void addMonths(int n) {
		add(MONTH, n);
	}

	/** Back to now. */
	public void updateTime() {
		setTimeInMillis(System.currentTimeMillis());
	}

	public boolean isToday() {
		return getIntervalDays(new JCalendar()) == 0;
	}

	/** By date, not time of day. */
	public boolean isBefore(JCalendar other) {
		return getIntervalDays(other) < 0;
	}

	public boolean isWeekEnd() {
		return DateHelper.isWeekEnd(this);
	}

	/** "日", "一" .. "六". */
	public String getDayOfWeekString1() {
		return String.valueOf("日一二三四五六".charAt(get(DAY_OF_WEEK) - 1));
	}

	/** Western sign, e.g. "白羊座". */
	public String getConstellation() {
		int m = getMonth(), i = getDay() < SIGN_DAYS[m - 1] ? m - 1 : m;
		return "摩羯水瓶双鱼白羊金牛双子巨蟹狮子处女天秤天蝎射手摩羯".substring(i * 2, i * 2 + 2) + "座";
	}

	/** 时辰 index 0..11 of the clock hour, 23:00 giving 0 (子). */
	public int getLunarHour() {
		return (getHour() + 1) / 2 % 12;
	}

	/** See JDateFormat. */
	public String toDateString(String pattern) {
		return JDateFormat.format(pattern, this);
	}

	public int getLunarDate() {
		return new JLunar(this).getLunarDate();
	}

	/** The solar term's name on its day, else "". */
	public String getTermsAsString() {
		int t = StemsTable.getTerm(getYear(), getDayofYear());
		return t < 0 ? "" : StemsBranch.TERM_NAMES[t];
	}

	/** 三伏/数九 name on the first day of the period, else "". */
	public String get39Name() {
		int[] p = period39();
		return p != null && p[1] == 1 ? NAMES_39[p[0]] : "";
	}

	/** e.g. "初伏第3天" or "三九第5天" on every day of 三伏 and 数九, else "". */
	public String get39Info() {
		int[] p = period39();
		return p == null ? "" : NAMES_39[p[0]] + "第" + p[1] + "天";
	}

	/** "初伏", "中伏" or "末伏" inside 三伏, else "". */
	public String getDogDayName() {
		int[] p = period39();
		return p != null && p[0] < 3 ? NAMES_39[p[0]] : "";
	}

	/** "一九" .. "九九" in the 81 days from 冬至, else "". */
	public String getColdName() {
		int[] p = period39();
		return p != null && p[0] >= 3 ? NAMES_39[p[0]] : "";
	}

	/**
	 * {index into NAMES_39, day of the period from 1}, or null. 初伏 starts on the 3rd 庚 day from 夏至,
	 * 中伏 on the 4th (夏至 counts), 末伏 on the 1st from 立秋 (立秋 counts); 初伏 and 末伏 last 10 days,
	 * 中伏 until 末伏. 数九 is nine 9-day periods from 冬至 day.
	 */
	private int[] period39() {
		int y = getYear(), d = getDayofYear(), stem = StemsBranch.getStemsDay(this);
		int summer = StemsTable.getOffsetByTerm(y, 11);
		if (summer >= 0) {
			int first = geng(summer, d, stem) + 20, last = geng(StemsTable.getOffsetByTerm(y, 14), d, stem);
			int[] starts = { first, first + 10, last, last + 10 };
			for (int i = 0; i < 3; i++) {
				if (d >= starts[i] && d < starts[i + 1]) {
					return new int[] { i, d - starts[i] + 1 };
				}
			}
		}
		int winter = StemsTable.getOffsetByTerm(y, 23), k = d - winter;
		if (k < 0) {
			winter = StemsTable.getOffsetByTerm(y - 1, 23);
			k = winter < 0 ? -1 : d + (isLeapYear(y - 1) ? 366 : 365) - winter;
		}
		return k >= 0 && k < 81 ? new int[] { 3 + k / 9, k % 9 + 1 } : null;
	}

	/** First 庚 day on or after day x of this year, given day d of the year has stem index stem. */
	private static int geng(int x, int d, int stem) {
		return x + ((6 - stem - x + d) % 10 + 20) % 10;
	}

	public int getStemsBranchMonth() {
		return StemsBranch.getStemsBranchMonth(this);
	}

	public int getStemsBranchDay() {
		return StemsBranch.getStemsBranchDay(this);
	}

	public String getStemsBranchYearAsString() {
		return StemsBranch.getStemsBranchYearAsString(this);
	}

	public String getStemsBranchMonthAsString() {
		return StemsBranch.getStemBranchMonthAsString(this);
	}

	public String getStemsBranchDayAsString() {
		return StemsBranch.getStemsBranchDayAsString(this);
	}

	/** Zodiac animal of the lunar year, "鼠" .. "猪". */
	public String getAnimal() {
		return StemsBranch.ANIMAL_NAMES[(JLunar.getLunarYear(this) - 4) % 12];
	}
}
