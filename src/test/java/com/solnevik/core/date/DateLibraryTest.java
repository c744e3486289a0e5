/*
 * Unit tests of the date library against fixed dates: lunar month, day, month length and leap
 * flag; solar terms from StemsTable; stems-branch pillars of year, month, day and hour; dog days
 * and the nine cold periods; weekdays, zodiac signs, lunar hours and day intervals across a
 * daylight-saving change. Most checks build a JCalendar with a 1-based month through jc and read
 * its string getters. Lunar checks go through a CalHelper copy. Table edges at 1900, 1901, 2099
 * and 2100 are probed, and years outside the table return -1.
 */
package com.solnevik.core.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solnevik.core.date.stems.StemsBranch;
import com.solnevik.core.date.stems.tables.StemsTable;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class DateLibraryTest {

	private static JCalendar jc(int y, int m, int d) {
		return new JCalendar(y, m, d);
	}

	/**
	 * Joins the month name, day name, month length and leap flag into one string, so one compare
	 * checks all four: 闰二月初一29R is a 29-day leap second month.
	 */
	private static String lunar(int y, int m, int d) {
		JLunar l = CalHelper.clone(jc(y, m, d)).getLunarInfo();
		return l.getLunarMonthAsString2() + l.getLunarDateAsString() + l.getMaxDays() + l.getLunarFlag();
	}

	@Test
	public void lunarDate() {
		assertEquals("正月初一29", lunar(2024, 2, 10));
		assertEquals("腊月三十30", lunar(2024, 2, 9));
		assertEquals("闰二月初一29R", lunar(2023, 3, 22));
		// A leap month reports the number of the month it follows, 2 here.
		assertEquals(2, CalHelper.clone(jc(2023, 3, 22)).getLunarInfo().getLunarMonth());
		// The lunar year changes at the lunar new year, not on 1 January: 2024-02-09 still belongs
		// to 2023.
		assertEquals(2023, JLunar.getLunarYear(jc(2024, 2, 9)));
		assertEquals(2024, JLunar.getLunarYear(jc(2024, 2, 10)));
		assertEquals("闰二月初一 周三", jc(2023, 3, 22).toDateString("RUUNN EEE"));
		assertEquals("冬月廿八 周六", jc(2024, 12, 28).toDateString("RUUNN EEE"));
		// Where ICU's own new moons or terms are a day off the published calendar.
		assertEquals("正月初一30", lunar(2027, 2, 6));
		assertEquals("腊月三十30", lunar(2030, 2, 2));
		assertEquals("闰六月初一29R", lunar(1987, 7, 26));
		assertEquals("七月初一30", lunar(1987, 8, 24));
	}

	@Test
	public void solarTerms() {
		assertEquals("立春", jc(2024, 2, 4).getTermsAsString());
		assertEquals("清明", jc(2024, 4, 4).getTermsAsString());
		assertEquals("冬至", jc(2024, 12, 21).getTermsAsString());
		assertEquals("", jc(2024, 12, 22).getTermsAsString());
		// Terms are indexed 0 to 23 from 小寒, and offsets are zero-based days of the year: 立春 on 4
		// February gives 31 + 4 - 1 = 34. Rows hold 24 terms per year from 1900, so 124*24+23 is
		// 2024's 冬至.
		assertEquals(34, StemsTable.getOffsetByTerm(2024, 2));
		assertEquals(jc(2024, 12, 21).getDayofYear(), StemsTable.termOffsets[124 * 24 + 23]);
		assertEquals("立春", jc(1901, 2, 4).getTermsAsString());
		assertEquals("清明", jc(1901, 4, 5).getTermsAsString());
		assertEquals("冬至", jc(1901, 12, 22).getTermsAsString());
		assertEquals("立春", jc(2099, 2, 3).getTermsAsString());
		assertEquals("冬至", jc(2099, 12, 21).getTermsAsString());
	}

	@Test
	public void ganzhi() {
		// setHour returns the calendar, so it can be passed straight on. 23:00 already starts the
		// next 子 hour, which gives 甲子 at 23 and 癸亥 at 22.
		Calendar noon = jc(2000, 1, 1).setHour(12);
		assertEquals("己卯[兔]年 丙子月 戊午日 戊午时", StemsBranch.getStemsBranch(noon).getAllString());
		assertEquals("甲子", StemsBranch.getStemsBranch(jc(2000, 1, 1).setHour(23)).getStemsBranchHourAsString());
		assertEquals("癸亥", StemsBranch.getStemsBranch(jc(2000, 1, 1).setHour(22)).getStemsBranchHourAsString());
		JCalendar lichun = jc(2024, 2, 4);
		assertEquals("甲辰 丙寅 戊戌", lichun.getStemsBranchYearAsString() + " " + lichun.getStemsBranchMonthAsString()
				+ " " + lichun.getStemsBranchDayAsString());
		// The day before 立春 still has the old year and month pillars, so the pillars change at the
		// term, not at the lunar new year.
		assertEquals("癸卯乙丑", jc(2024, 2, 3).getStemsBranchYearAsString() + jc(2024, 2, 3).getStemsBranchMonthAsString());
		assertEquals("兔龙", jc(2024, 2, 9).getAnimal() + jc(2024, 2, 10).getAnimal());
		assertEquals(2, StemsBranch.getStemsBranch(lichun).getTerms());
		assertEquals("成", StemsBranch.getJianChuShen(lichun));
		assertEquals("司命,[吉]", StemsBranch.get12Shen(lichun.getStemsBranchMonth(), lichun.getStemsBranchDay()));
		// The seven luminaries of the 28 mansions follow the week: 日 Sunday .. 土 Saturday.
		for (int d = 10; d < 17; d++) {
			String star = StemsBranch.getStar28(2024, 1, d);
			assertEquals(star, "日月火水木金土".charAt(jc(2024, 2, d).get(Calendar.DAY_OF_WEEK) - 1), star.charAt(1));
		}
		// Friday 2024-03-01, the day after a leap day.
		assertEquals("金", StemsBranch.getStar28(2024, 2, 1).substring(1, 2));
		// The hour of 23:00 belongs to the next day, which the string getter leaves to its own copy.
		JCalendar late = jc(2000, 1, 1).setHour(23);
		assertEquals("甲子", StemsBranch.getStemsBranchHourAsString(late));
		assertEquals(1, late.get(Calendar.DATE));
	}

	@Test
	public void dogAndColdDays() {
		// In 2024, 初伏 starts on 7-15, 中伏 runs 20 days from 7-25 to 8-13, and 末伏 runs 10 days from
		// 8-14 to 8-23. get39Name gives a name only on a period's first day, while get39Info gives
		// the name and day number.
		assertEquals("", jc(2024, 7, 14).get39Info());
		assertEquals("初伏初伏初伏第1天", jc(2024, 7, 15).get39Name() + jc(2024, 7, 15).getDogDayName() + jc(2024, 7, 15).get39Info());
		assertEquals("中伏", jc(2024, 7, 25).get39Name());
		assertEquals("中伏第20天", jc(2024, 8, 13).get39Info());
		assertEquals("末伏", jc(2024, 8, 14).get39Name());
		assertEquals("末伏第10天", jc(2024, 8, 23).get39Info());
		assertEquals("", jc(2024, 8, 24).getDogDayName());
		assertEquals("", jc(2024, 8, 15).get39Name());
		// 一九 starts on 冬至, 2024-12-21. Day 20 (2025-01-09) is 三九第2天, and day 81 (2025-03-11) is
		// the last day of 九九, so 3-12 has no cold name.
		assertEquals("一九一九", jc(2024, 12, 21).get39Name() + jc(2024, 12, 21).getColdName());
		assertEquals("", jc(2024, 12, 21).getDogDayName());
		assertEquals("三九第2天", jc(2025, 1, 9).get39Info());
		assertEquals("九九第9天", jc(2025, 3, 11).get39Info());
		assertEquals("", jc(2025, 3, 12).getColdName());
	}

	@Test
	public void weekAndSigns() {
		JCalendar sat = jc(2024, 2, 10);
		assertEquals("六", sat.getDayOfWeekString1());
		assertTrue(sat.isWeekEnd() && DateHelper.isWeekEnd(sat));
		assertFalse(jc(2024, 2, 12).isWeekEnd());
		assertEquals(6, CalHelper.clone(sat).getWeekOfYear());
		assertEquals("双鱼座白羊座", jc(2024, 3, 20).getConstellation() + jc(2024, 3, 21).getConstellation());
		assertEquals("摩羯座水瓶座摩羯座", jc(2024, 1, 19).getConstellation() + jc(2024, 1, 20).getConstellation()
				+ jc(2024, 12, 22).getConstellation());
		// Lunar hours are two-hour buckets with 23:00 starting bucket 0, so 1:00 gives 1 and 22:00
		// gives 11.
		assertEquals(0, sat.clone().setHour(23).getLunarHour());
		assertEquals(1, sat.clone().setHour(1).getLunarHour());
		assertEquals(11, sat.clone().setHour(22).getLunarHour());
		// today is built from the date string alone, so it starts at midnight; isBefore treats it
		// as not before now, but yesterday is. getIntervalDays returns now minus the argument in
		// days, which is 1.
		JCalendar today = JCalendar.createFromString(DateHelper.formate(JCalendar.getInstance(), "yyyyMMdd"));
		assertTrue(today.isToday());
		assertFalse(today.isBefore(JCalendar.getNOW()));
		today.add(Calendar.DATE, -1);
		assertFalse(today.isToday());
		assertTrue(today.isBefore(JCalendar.getNOW()));
		assertEquals(1, JCalendar.getNOW().getIntervalDays(today));
		assertEquals("2024年02月", JDateFormat.format("yyyy年MM月", JCalendar.createFromString("20240210")));
	}

	@Test
	public void termEdges() {
		// findPreTerm gives the latest term at or before a zero-based day: -1 before 小寒 (offset 5
		// in 2024), then 0. getTerm matches only on the term's exact day.
		assertEquals(-1, StemsTable.findPreTerm(2024, 4));
		assertEquals(0, StemsTable.findPreTerm(2024, 5));
		assertEquals(0, StemsTable.getTerm(2024, 5));
		assertEquals(-1, StemsTable.getTerm(2024, 6));
		assertEquals(23, StemsTable.findPreTerm(2024, 365));
		// 1900-01-01 comes before the table's first term, yet the month pillar still resolves to
		// 丙子.
		assertEquals("丙子", StemsBranch.getStemBranchMonthAsString(jc(1900, 1, 1)));
		assertEquals(-1, StemsTable.getOffsetByTerm(1899, 2));
		assertEquals(-1, StemsTable.getOffsetByTerm(2101, 2));
		assertEquals("小寒", jc(1900, 1, 6).getTermsAsString());
		assertEquals("冬至", jc(2100, 12, 22).getTermsAsString());
		// The January 1901 grid starts on Sunday 1900-12-30, the December 2099 one ends in January 2100.
		CalHelper grid = CalHelper.create().setDate(1901, 1, 15);
		// A Sunday-first grid for January 1901 has 35 cells, and the call moves the date back to
		// the first cell.
		assertEquals(35, grid.getDayCountAtMonthAndResetToFirstDay(Calendar.SUNDAY));
		assertEquals("1900-12-30", DateHelper.formate(grid.toCalendar(), "yyyy-MM-dd"));
		assertNotNull(grid.getStemsBranch());
		assertEquals("冬月初九", grid.getLunarInfo().getLunarMonthAsString2() + grid.getLunarInfo().getLunarDateAsString());
		assertEquals("冬月廿一", lunar(2100, 1, 1).substring(0, 4));
		assertNotNull(StemsBranch.getStemsBranch(jc(2100, 12, 31)));
	}

	@Test
	public void intervalsByDate() {
		// New York moves to daylight time on 2024-03-10, so that day is 23 hours long. Intervals
		// still count calendar days, and 23:59 to 00:01 across midnight counts as 1.
		TimeZone ny = TimeZone.getTimeZone("America/New_York");
		Calendar a = new GregorianCalendar(ny), b = new GregorianCalendar(ny);
		a.clear();
		b.clear();
		a.set(2024, Calendar.MARCH, 10);
		b.set(2024, Calendar.MARCH, 11);
		assertEquals(1, DateHelper.getIntervalDays(a, b));
		assertEquals(-1, new JCalendar(a).getIntervalDays(b));
		a.set(2024, Calendar.MARCH, 9, 23, 59);
		b.set(2024, Calendar.MARCH, 10, 0, 1);
		assertEquals(1, DateHelper.getIntervalDays(a, b));
		assertTrue(DateHelper.sameDay(jc(2024, 2, 10), jc(2024, 2, 10).setHour(23)));
		// Hours are ignored: 31 March at 0:00 back to 29 March at 13:00 is -2 days.
		assertEquals(-2, DateHelper.getIntervalDays(jc(2024, 3, 31).setHour(0), jc(2024, 3, 29).setHour(13)));
	}
}
