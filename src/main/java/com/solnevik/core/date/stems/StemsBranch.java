/*
 * Converts Gregorian dates into Chinese stem-branch (干支) indexes for the year, month, day and
 * two-hour period. It also provides almanac lookups: the twelve day officers, the twelve day gods,
 * the 28 lunar mansions and the directions of five gods. Every 0–59 index is built as (6×stem −
 * 5×branch) mod 60, which works because a paired stem and branch share parity.
 * formatStemsBranchString reads an index back as stem i%10 and branch i%12. Day values count days
 * from BASE_CALENDAR through DateHelper, while year and month values rest on solar-term offsets
 * from StemsTable. getStemsBranch computes everything once and stores it in an instance whose
 * methods only format the stored values.
 */
package com.solnevik.core.date.stems;

import com.solnevik.core.date.DateHelper;
import com.solnevik.core.date.JCalendar;
import com.solnevik.core.date.JLunar;
import com.solnevik.core.date.stems.tables.StemsTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class StemsBranch {

	public final static int TEN = 10;
	public final static int ELEVEN = 11;
	public final static int TWELVE = 12;
	public final static int THIRTEEN = 13;
	public final static int FOURTEEN = 14;
	public final static int FIFTEEN = 15;

	public final static int SIXTEEN = 16;
	public final static int SEVENTEEN = 17;
	public final static int EIGHTEEN = 18;
	public final static int NINETEEN = 19;

	public final static int TWENTY = 20;
	public final static int TWENTY_ONE = 21;
	public final static int TWENTY_TWO = 22;
	public final static int TWENTY_THREE = 23;

	protected final static int YEAR_1900 = 1900;
	protected final static int YEAR_1899 = 1899;
	@SuppressWarnings("unused")
	private static final int MILLIS_PER_DAY = 24 * 3600 * 1000;

	public static final String FETAL_GOD_DESCRIPTION = "古老的传说里，一直有所谓的「胎神」存在，农民历上可见「胎神」的项目，胎神是保护胎儿的神明，与胎儿的成长安危息息相关，因此胎神每日的位置所在，就不可以随意敲打或移动物件，会让「胎神」不高兴，使得胎儿不利，甚至造成孕妇的流产。";
	public static final String GOOD_BAD_DAY_DESCRIPTION = "古人认为每天都有一个星神值日，如果遇到青龙、明堂、金匮、天德、玉堂、司令六个吉神值日，诸事皆宜，称为黄道吉日。如果遇到天刑、朱雀、白虎、天牢、玄武、勾陈六个凶神当道，或遇到天象异常如日食、月食、日中黑子、彗星见、变星见、陨石坠落等，这一天就是不吉利的，称为黑道凶日。";

	public static final String TWELVE_DAY_OFFICER_DESCRIPTION = "建除十二神即指建、除、满、平、定、执、破、危、成、收、开、闭。在农民历上有一字段，叫值星栏内即以此十二字为序，周而复始。";
	public static final String LUNAR_MANSION_DESCRIPTION = "二十八宿，又称二十八舍或二十八星，是古代中国将黄道和天赤道附近的天区划分为二十八个区域。";
	
	public final static int ZERO = 0;
	public final static int ONE = 1;
	public final static int TWO = 2;
	public final static int THREE = 3;
	public final static int FOUR = 4;
	public final static int FIVE = 5;
	public final static int SIX = 6;
	public final static int SEVEN = 7;
	public final static int EIGHT = 8;
	public final static int NINE = 9;
	
	/**
	 * Order used by get12Shen, which rates indexes 0, 1, 4, 5, 7 and 10 as lucky and the rest as
	 * unlucky.
	 */
	public static String[] SHEN_NAMES = new String[] { "青龙", "明堂", "天刑", "朱雀","金匮", "天德", "白虎", "玉堂", "天牢", "玄武", "司命", "勾陈" };
	public static final String[] DIRECTION_TITLES = new String[] { "喜神-", "福神-","财神-", "男贵人-", "女贵人-" };
	public static final String[] DIRECTION_NAMES = new String[] { "正北", "东北","正东", "东南", "正南", "西南", "正西", "西北" };
	/**
	 * Rows are indexed by day stem 0–9 and columns follow DIRECTION_TITLES. Values are 1-based
	 * positions in DIRECTION_NAMES, so 1 means 正北 and 8 means 西北.
	 */
	public static int[][] DIRECTION_INDEX_TABLE = new int[][] {//
	{ 2, 1, 2, 6, 2 }, //
			{ 8, 6, 2, 6, 1 }, //
			{ 6, 8, 7, 7, 8 }, //
			{ 5, 4, 7, 8, 7 }, //
			{ 4, 2, 1, 2, 6 }, //
			{ 2, 1, 1, 1, 6 }, //
			{ 8, 6, 3, 2, 6 }, //
			{ 6, 8, 3, 2, 5 },//
			{ 5, 4, 5, 3, 4 },//
			{ 4, 2, 5, 4, 3 } //
	};
	
	/**
	 * Non-leap lengths; getStar28 adds the leap day separately through its weight.
	 */
	public final static int[] MONTH_DAYS = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };//
	public final static String[] STAR_28_NAMES = new String[] { //
			"轸水蚓宿星", "角木蛟宿星", "亢金龙宿星", "氐土貉宿星", "房日兔宿星", "心月狐宿星", "尾火虎宿星",
			"箕水豹宿星", "斗木獬宿星", "牛金牛宿星", "女土蝠宿星", "虚日鼠宿星", "危月燕宿星", "室火猪宿星",
			"壁水貐宿星", "奎木狼宿星", "娄金狗宿星", "胃土雉宿星", "昴日鸡宿星", "毕月乌宿星", "觜火猴宿星",
			"参水猿宿星", "井木犴宿星", "鬼金羊宿星", "柳土獐宿星", "星日马宿星", "张月鹿宿星", "翼火蛇宿星" }//
	;
	
	public final static String JIAN_CHU_NAMES[] = new String[] { "建", "除", "满", "平", "定", "执", "破", "危", "成", "收", "开", "闭" };
	
	public final static String STEM_NAMES[] = new String[] { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };

	public final static String BRANCH_NAMES[] = new String[] { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

	public final static String ANIMAL_NAMES[] = new String[] { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };

	/**
	 * Index 0 is the 子 period spanning midnight, matching the branch that (hour + 1) / 2 mod 12
	 * yields for hours 23 and 0.
	 */
	public final static String HOUR_RANGES[] = new String[] { //
	"23:00-01:00", "01:00-03:00", "03:00-05:00", //
			"05:00-07:00", "07:00-09:00", "09:00-11:00", //
			"11:00-13:00", "13:00-15:00", "15:00-17:00", //
			"17:00-19:00", "19:00-21:00", "21:00-23:00" };

	/**
	 * The 24 terms in calendar order starting at 小寒; getTermsAsString indexes this with the stored
	 * term value.
	 */
	public final static String[] TERM_NAMES = new String[] { //
	"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", //
			"清明", "谷雨", "立夏", "小满", "芒种", "夏至", //
			"小暑", "大暑", "立秋", "处暑", "白露", "秋分", //
			"寒露", "霜降", "立冬", "小雪", "大雪", "冬至", //
	};

	protected static final Calendar BASE_CALENDAR = Calendar.getInstance();

	static {
		// Calendar months are zero-based, so 1 is February and the base is 4 Feb 1899 at local
		// midnight. A day count of 1 from it yields stem 0 and branch 4, which is 甲辰.
		BASE_CALENDAR.set(YEAR_1899, 1, 4, 0, 0);
		BASE_CALENDAR.set(Calendar.HOUR_OF_DAY, 0);
		BASE_CALENDAR.set(Calendar.MINUTE, 0);
		BASE_CALENDAR.set(Calendar.SECOND, 0);
		BASE_CALENDAR.set(Calendar.MILLISECOND, 0);
	}

	int hourIndex;

	int dayIndex;

	int yearIndex;

	int monthIndex;

	/**
	 * Lunar year minus 1900, read mod 12 against ANIMAL_NAMES.
	 */
	int animYear;

	/**
	 * Value from StemsTable.getTerm; a negative value formats as an empty string.
	 */
	int termIndex;

	/**
	 * Returns the day stem by the same (days + 9) % 10 rule as getStemsDay, counted against 4 Feb
	 * 1899, or -1 on or before that date.
	 */
	public int getTermDay(JCalendar c) {
		int da = (int) c.getIntervalDays(new JCalendar(1899, 2, 4));

		if (da > 0) {
			da += 9;
			return da % 10;
		} else {
			return -1;
		}

	}

	/**
	 * 计算某年的干支年信息
	 *
	 * @param year
	 *            年
	 * @param doy
	 *            年中第几日 doy 春节时-1 doy的作用是判断是否过了立春，过了就不减一，没过减一。
	 * @return 60进制 的干支序号
	 */
	
	public static int getStemsBranchYear(int year, int doy) {

		// a counts years from 1899, so 1900 gives 1 once its start-of-spring term has passed.
		int a = year - YEAR_1899;
		int start = StemsTable.getOffsetByTerm(year, 2);
		if (start < 0) {
			return -1;
		} else {
			
			// A day before the offset of term 2 still belongs to the previous stem-branch year.
			if (start > doy) {
				a--;
			}
			// For 1900, a = 1 gives branch 0 (子) and stem (1 + 5) % 10 = 6 (庚). The index is then
			// 36 − 0 = 36, which formats as 庚子.
			int b = (a + 11) % 12;
			a += 5;
			a %= 10;
			a *= 6;
			a -= b * 5;
			// Adding 60 lifts a negative difference into range; for example stem 1 with branch 5
			// gives 6 − 25 = −19, which becomes 41 (乙巳).
			a = (a + 60) % 60;
			return a;
		}

	}


	public static int getStemsBranchYear(JCalendar calendar) {
		return getStemsBranchYear(calendar.getYear(), calendar.getDayofYear());
	}

	public static String getStemsBranchYearAsString(int year, int doy) {
		return formatStemsBranchString(getStemsBranchYear(year, doy));
	}
	//获取干支年
	public static String getStemsBranchYearAsString(JCalendar calendar) {
		return formatStemsBranchString(getStemsBranchYear(calendar));
	}

	/**
	 * 计算某年某日的干支月信息 注：这里传递的日期，包括了立春之前的
	 *
	 * @param year
	 *            年
	 * @param doy
	 *            年中第几日 doy
	 * @return 60进制的干支序号
	 */
	public static int getStemsBranchMonth(int year, int doy) {
		int t = StemsTable.findPreTerm(year, doy);
		// Pairs of term numbers become one month number: terms 2 and 3 give 2, and terms 4 and 5
		// give 3.
		int a = 2 + t;
		a /= 2;
		// t counts months since 1899. For 1900 with term 2, t = 12, so the stem is 14 % 10 = 4 and
		// the branch is 14 % 12 = 2, giving index 24 − 10 = 14, which is 戊寅.
		t = (year - YEAR_1899) * 12 + a - 2;
		a = 2 + t;
		a %= 10;
		a *= 6;
		a -= 5 * ((t + 2) % 12);
		a += 60;
		a %= 60;
		return a;
	}

	public static int getStemsBranchMonth(JCalendar calendar) {
		return getStemsBranchMonth(calendar.getYear(), calendar.getDayofYear());
	}

	/**
	 * 获取期月的干支描述
	 */
	public static String getStemBranchMonthAsString(int year, int month) {
		return formatStemsBranchString(getStemsBranchMonth(year, month));
	}

	public static String getStemBranchMonthAsString(JCalendar calendar) {
		return formatStemsBranchString(getStemsBranchMonth(calendar));
	}

	/**
	 * 计算某日的60进制
	 *
	 */
	public static int getStemsBranchDay(Calendar c) {

		long days = getIntervalDays(BASE_CALENDAR, c);
		
		// Dates on or before the base return -1, which formatStemsBranchString renders as "".
		if (days > 0) {
			int cc = 9;
			cc += days;
			cc %= 10;
			cc *= 6;
			cc %= 60;
			// With days = 1 the stem is 0 and the branch is 4, so cc = 0 − 20 + 60 = 40, which is
			// 甲辰.
			int a = (int) (((days + 3) % 12) * 5);
			cc -= a;
			cc += 60;
			cc %= 60;
			return cc;

		} else {
			return -1;
		}
	}

	public static String getStemsBranchDayAsString(JCalendar calendar) {
		return formatStemsBranchString(getStemsBranchDay(calendar));

	}

	/**
	 * 取当前的日的天干序号
	 *
	 */
	public static int getStemsDay(Calendar c) {
		long days = getIntervalDays(BASE_CALENDAR, c);
		if (days > 0) {
			// Returns 0 rather than -1 on or before the base date.
			return (int) ((days + 9) % 10);
		} else {
			return 0;
		}
	}


	/**
	 * When the hour is 23 or later this adds a day to c itself, so callers that need their
	 * calendar unchanged must pass a copy.
	 */
	public static int getTermBrachHour(Calendar c) {
		int hd = getStemsDay(c);
		if (hd < 0) {
			return -1;
		} else {
			// From 23:00 the hour belongs to the next day's 子 period, so the next day's stem is
			// used.
			if (c.get(Calendar.HOUR_OF_DAY) >= 23) {
				c.add(Calendar.DATE, 1);
				hd = getStemsDay(c);
			}
			// Maps clock hours to branches: 23 gives 12 % 12 = 0, 0 gives 0, 1 gives 1 and 13
			// gives 7.
			int a = (c.get(Calendar.HOUR_OF_DAY) + 1) / 2;
			a %= 12;
			int branch = a;
			int bb = hd;
			// Day stems five apart share hour stems. For a 庚 day (stem 6), bb = 1, so the 子 hour
			// gets stem 2 and index 12, which is 丙子.
			if (bb > 4) {
				bb -= 5;
			}
			a += bb * 2;
			a %= 10;
			a *= 6;
			a -= 5 * branch;
			a += 60;
			return a % 60;
		}
	}


	public static int getTermBrachHour(Calendar time, int hour) {
		if (time == null) {
			return -1;
		} else {
			// Only the clock hour of time decides the day rollover, while hour decides the branch.
			// The rollover is applied to this clone.
			Calendar c = (Calendar) time.clone();
			int hd = getStemsDay(c);
			if (hd < 0) {
				return -1;
			} else {
				if (c.get(Calendar.HOUR_OF_DAY) >= 23) {
					c.add(Calendar.DATE, 1);
					hd = getStemsDay(c);
				}
				int a = (hour + 1) / 2;
				a %= 12;
				int branch = a;
				int bb = hd;
				if (bb > 4) {
					bb -= 5;
				}
				a += bb * 2;
				a %= 10;
				a *= 6;
				a -= 5 * branch;
				a += 60;
				return a % 60;
			}
		}
	}

	@SuppressWarnings("static-access")
	public static String getStemBranchHourAsString(Calendar c, int hour) {
		return formatStemsBranchString(getTermBrachHour(c, hour));
	}

	public static String getStemsBranchHourAsString(JCalendar calendar,int hour) {
		// Here hour is a branch index 0–11 and doubling it gives a clock hour that (hour + 1) / 2
		// maps back; for example 3 becomes 6:00, which is 卯.
		return formatStemsBranchString(getTermBrachHour(calendar.clone().setHour(hour*2)));
	}
	
	@SuppressWarnings("static-access")
	public static String getStemsBranchHourAsString(JCalendar calendar) {
		// A clone is passed, since a time at 23:00 or later advances it by a day.
		return formatStemsBranchString(getTermBrachHour(calendar.clone()));
	}

	public static StemsBranch getStemsBranch(Calendar time) {
		try {

			// Works on a copy so the caller's calendar is never moved by the calculations below.
			Calendar t = Calendar.getInstance();
			t.setTimeInMillis(time.getTimeInMillis());
			@SuppressWarnings("static-access")
			int year = t.get(t.YEAR);
			
			int ay = year - YEAR_1899;
			@SuppressWarnings("static-access")
			int doy = t.get(t.DAY_OF_YEAR) - 1;

			int start = StemsTable.getOffsetByTerm(year, 2);

			int pt = StemsTable.findPreTerm(year, doy);

			long days = getIntervalDays(BASE_CALENDAR, t);
			int a, b, c;
			// Returns null when the term table has no entry or the time precedes the base date.
			// Any exception is printed and also yields null.
			if (start < 0 || days < 0) {
				return null;
			} else {
				// 年
				int yearIndex;
				int monthIndex;
				int dayIndex;
				int hourIndex;
				int animeYear;

				if (start > doy) {
					ay--;
				}
				c = ay;
				b = (c + 11) % 12;
				c += 5;
				c %= 10;
				c *= 6;
				c -= b * 5;
				c = (c + 60) % 60;
				yearIndex = c;
				// 月
				a = 2 + pt;
				a /= 2;
				pt = (year - YEAR_1899) * 12 + a - 2;
				a = 2 + pt;
				a %= 10;
				a *= 6;
				a -= 5 * ((pt + 2) % 12);
				a += 60;
				monthIndex = a % 60;
				// 日
				a = 9;
				a += days;
				a %= 10;
				b = (int) ((days + 3) % 12);
				c = a * 6;
				c -= b * 5;
				c += 60;
				c %= 60;
				dayIndex = c;
				// 小时
				c = 0;
				// At 23:00 or later the next day's stem (days + 1) is used without changing t.
				if (t.get(t.HOUR_OF_DAY) >= 23) {
					a = 9;
					a += days;
					a++;
					a %= 10;
					c = a;
				} else {
					a = 9;
					a += days;
					a %= 10;
					c = a;
				}
				a = (t.get(t.HOUR_OF_DAY) + 1) / 2;
				a %= 12;
				int hourBranch = a;
				int bb = c;
				if (bb > 4) {
					bb -= 5;
				}
				a += bb * 2;
				a %= 10;
				a *= 6;
				a -= 5 * hourBranch;
				a += 60;
				hourIndex = a % 60;

				// 生肖
				a = JLunar.getLunarYear(time) -1900;
				
				 if(a==-1){
				 a=11;
				 }
				 
				animeYear = a;

				a = StemsTable.getTerm(year, doy);
				return new StemsBranch(yearIndex,
						monthIndex, dayIndex, hourIndex, animeYear, a);
			}
		} catch (Exception e) {			
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("static-access")
	public static int getStemBranchHour(Calendar c, int hour) {
		int a, dayStem;
		a = 9;a+=getIntervalDays(BASE_CALENDAR, c);a%=10;dayStem=a;
		a = hour;
		 int bb = dayStem;if (bb > 4) {
						bb -= 5;
					}
		a += bb * 2;
		a %= 10;
		a *= 6;
		a -= 5 * hour;
		a += 60;

		a %= 60;
		return a;
	}

	public static long getIntervalDays(Calendar d1, Calendar d2) {
		return DateHelper.getIntervalDays(d1, d2);
	}

	/**
	 * Negative indexes give ""; otherwise, for example, 41 gives stem 1 and branch 5, which is 乙巳.
	 */
	public static String formatStemsBranchString(int i) {
		if (i < 0) {
			return "";
		} else {
			return String.format("%s%s", STEM_NAMES[i % 10],
					BRANCH_NAMES[i % 12]);
		}

	}

	// 构造函数
	public StemsBranch(int yearIndex, int monthIndex, int dayIndex,
			int hourIndex, int animYear, int termIndex) {

		this.hourIndex = hourIndex;
		this.dayIndex = dayIndex;
		this.yearIndex = yearIndex;
		this.monthIndex = monthIndex;
		this.animYear = animYear;
		this.termIndex = termIndex;

	}

	// 取60进制时辰序号
	public int getStemsBranchHour() {
		return hourIndex;
	}

	// 取60进制日序号
	public int getStemsBranchDay() {
		return dayIndex;
	}

	// 取60进制年序
	public int getStemsBranchYear() {
		return yearIndex;
	}

	// 取60进制月序号
	public int getStemsBranchMonth() {
		return monthIndex;
	}

	// 取12进制的年序号
	public int getAnimYear() {
		return animYear;
	}

	// 节气
	public int getTerms() {
		return termIndex;
	}

	/**
	 * Joins year, month, day and hour pairs with their unit characters; an index of -1 leaves only
	 * the unit.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(StemsBranch.formatStemsBranchString(yearIndex)).append("年 ")
				.append(StemsBranch.formatStemsBranchString(monthIndex)) //
				.append("月 ")
				.append(StemsBranch.formatStemsBranchString(dayIndex)) //
				.append("日 ")
				.append(StemsBranch.formatStemsBranchString(hourIndex)) //
				.append("时");
		return sb.toString();
	}

	public String getAnim() {
		return ANIMAL_NAMES[animYear % 12];
	}

	public String getStemsBranchHourAsString() {
		return formatStemsBranchString(getStemsBranchHour());
	}

	public String getStemsBranchYearAsString() {
		return formatStemsBranchString(getStemsBranchYear());
	}

	public String getStemsBranchMonthAsString() {
		return formatStemsBranchString(getStemsBranchMonth());
	}

	public String getStemsBranchDayAsString() {
		return formatStemsBranchString(getStemsBranchDay());
	}

	// 取节气描述
	public String getTermsAsString() {
		// A negative term yields "" instead of indexing TERM_NAMES.
		if (getTerms() < 0) {
			return "";
		} else {
			return TERM_NAMES[getTerms()];
		}

	}

	public static String getHourRange(int hour) {
		// Clamps to 0–11, so 15 returns "21:00-23:00" and −3 returns "23:00-01:00".
		int hh = Math.max(0, Math.min(hour, HOUR_RANGES.length - 1));
		return HOUR_RANGES[hh];
	}

	public static int getBranchDay(JCalendar jc) {

		long days = getIntervalDays(BASE_CALENDAR, jc);
		if (days > 0) {
			// Same branch rule as the day index, with 0 returned on or before the base date.
			return (int) ((days + 3) % 12);

		} else {
			return 0;
		}
	}

	public static int getBranchDay(Calendar c) {

		long days = getIntervalDays(BASE_CALENDAR, c);
		if (days > 0) {
			return (int) ((days + 3) % 12);

		} else {
			return 0;
		}
	}

	public static String get12Shen(int inday, int nowday) {
		int a = 0, b = 0;
		a = inday % 12;
		// The switch equals 2 × (inday − 2) mod 12, so branches six apart share a starting god.
		switch (a) {
		case 0:
		case 6:
			a = 8;
			break;
		case 1:
		case 7:
			a = 10;
			break;
		case 2:
		case 8:
			a = 0;
			break;
		case 3:
		case 9:
			a = 2;
			break;
		case 4:
		case 10:
			a = 4;
			break;
		case 5:
		case 11:
			a = 6;
			break;
		default:
			a = 0;
			break;
		}
		b = nowday % 12;
		// The index is nowday's branch minus the start, wrapped to 0–11. For inday 0 (start 8) and
		// nowday 3, 3 − 8 + 12 = 7 gives 玉堂,[吉].
		b = b - a;
		// 获取了所得12神的序号
		if (b < 0) {
			b += 12;
		}

		String lu = "";
		if (b == 0 || b == 1 || b == 4 || b == 5 || b == 7 || b == 10) {

			lu = "[吉]";
		} else {
			lu = "[凶]";
		}
		return SHEN_NAMES[b] + "," + lu;
	}

	public static ArrayList<HashMap<String, String>> getShenDirecetionArr(
			int day) {
		// Builds one map per direction title, each with keys "title" and "text".
		ArrayList<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String, String>>();
		
		int dayOfStem = day % 10;
		for (int i = 0; i < DIRECTION_TITLES.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", DIRECTION_TITLES[i]);
			// For day 3 the row is {5,4,7,8,7}, giving 正南, 东南, 正西, 西北 and 正西 in title order.
			int dIndex = DIRECTION_INDEX_TABLE[dayOfStem][i] - 1;
			map.put("text", DIRECTION_NAMES[dIndex]);
			hashMaps.add(map);
		}
		return hashMaps;
	}

	/**
	 * month is zero-based, since the loop sums the months before it, while beforLeapDay is the
	 * 1-based month. The leap day counts from March onward.
	 */
	public static String getStar28(int year, int month, int day) {
		int weight = 0;
		int beforLeapDay = month + 1;
		JCalendar c = new JCalendar();
		if (c.isLeapYear(year)) {
			if (beforLeapDay >= 3) {
				weight = 1;
			}
		}
		int days = ((year - 1) * 365);
		int mdays = 0;
		for (int i = 0; i < month; i++) {
			mdays += MONTH_DAYS[i];
		}
		days += (mdays + day);

		int yearYinDay = (year - 1) / 4 - 13 + weight;
		days += yearYinDay;
		// 固定偏移
		days += 23;
		// For 2000, month 0, day 1: 729635 + 1 + 486 + 23 = 730145, and 730145 % 28 = 17, which is
		// 胃土雉宿星.
		int value = days % 28;
		return STAR_28_NAMES[value];
	}

	@SuppressWarnings("static-access")
	public static String getJianChuShen(JCalendar c) {
		String tt[];
		// Takes the 12-cycle value in tt[1] from a clone of c.
		tt = getYJSqlFields(c.clone());
		int v1 = Integer.valueOf(tt[1]);
		int v2;
		// The shift is (v1 + 10) mod 12, so 2 gives 建, 0 gives 开 and 1 gives 闭.
		if (v1 >= 2) {
			v2 = v1 - 2;
		} else {
			v2 = v1 + 10;
		}
		return JIAN_CHU_NAMES[v2];
	}

	/**
	 * Returns two numeric strings: a 60-cycle value, then a 12-cycle value. Both stay "-1" when
	 * findTermIndexes returns null.
	 */
	public static String[] getYJSqlFields(JCalendar c) {
		String ret[] = { "-1", "-1" };

		int tt[] = findTermIndexes(c);
		if (tt != null && tt.length == 2) {
			int t = tt[0];
			int flag = tt[1];
			int day = 0;
			// day is t / 2 rounded up, so t = 4 gives 2 and t = 5 gives 3. On the day of an
			// even-numbered term (flag set), t = 4 gives 3.
			if (t % 2 == 0) {
				day = t / 2;
			} else {
				day = (t + 1) / 2;
			}
			if (flag > 0 && t % 2 == 0) {
				++day;
			}
			long v1 = 0;
			@SuppressWarnings("static-access")
			long interval = c.getIntervalDays(new JCalendar(1901,1,1));
			v1 = (15 + interval) % 60;
			// Java % keeps the sign of a negative left side, so 60 or 12 is added to a negative
			// result.
			ret[0] = "" + (v1 < 0 ? v1 + 60 : v1);// 干支
			// With interval 0 and day 2, ret[1] is 3.
			v1 = (5 + interval - day) % 12;
			ret[1] = "" + (v1 < 0 ? v1 + 12 : v1);// 12神
		}
		return ret;
	}

	// 查找当日所在的节气序号，以及当日是否正好为节气日
	private static int[] findTermIndexes(JCalendar c) {
		try {
			int termOffset;
			int t = 0;
			int flag = 0;
			int Y = c.getYear() - 1900;
			int counter = 0;
			int doy = c.getDayofYear();

			for (int i = 0; i < 24; i++) {
				termOffset = StemsTable.termOffsets[Y * 24 + i];
				if (termOffset > doy) {
					flag = 0;
					counter = i;
					break;
				}
				if (termOffset == doy) {
					flag = 1;
					counter = i;
					break;
				}
			}
			t = counter + Y * 24 - 24;
			return new int[] { t, flag };
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Like getAllString but without the hour pair.
	 */
	public String getAllYearString() {
		StringBuilder sb = new StringBuilder();
		sb.append(StemsBranch.formatStemsBranchString(yearIndex)).append("[")
				.append(getAnim()).append("]年 ")
				.append(StemsBranch.formatStemsBranchString(monthIndex)) //
				.append("月 ")
				.append(StemsBranch.formatStemsBranchString(dayIndex)) //
				.append("日 ");
		return sb.toString();

	}

	/**
	 * Adds the zodiac animal in brackets after the year pair.
	 */
	public String getAllString() {
		StringBuilder sb = new StringBuilder();
		sb.append(StemsBranch.formatStemsBranchString(yearIndex)).append("[")
				.append(getAnim()).append("]年 ")
				.append(StemsBranch.formatStemsBranchString(monthIndex)) //
				.append("月 ")
				.append(StemsBranch.formatStemsBranchString(dayIndex)) //
				.append("日 ")
				.append(StemsBranch.formatStemsBranchString(hourIndex)) //
				.append("时");
		return sb.toString();

	}

}
