/*
 * Reads almanac data (suitable and avoid lists, day notes, per-period details, group trees and
 * advice text) from a bundled SQLite database through one shared helper object. Day lookups either
 * compute the YJData keys from the calendar themselves or take them from IndexTable by date, then
 * fill ContentValues under the public key constants, putting "-" for blank text. Results are kept
 * in per-date and per-term caches, so a repeated date is answered without a query. The public
 * methods that use the caches or the explain lookup are synchronized on the single instance. Some
 * methods close the helper after reading, and later calls reopen it with getReadableDatabase.
 */
package com.solnevik.calendar.tv.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import bolts.Task;

import com.solnevik.calendar.tv.db.model.SGModel;
import com.solnevik.calendar.tv.util.JXUtils;
import com.solnevik.calendar.tv.util.StringUtils;
import com.solnevik.core.date.JCalendar;
import com.solnevik.core.date.stems.StemsBranch;
import com.solnevik.core.date.stems.tables.StemsTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class TabooDBManager extends EmptySQLHelper {

	/**
	 * Keys of the ContentValues built by querySAByDay and buildValuesFromCursor; callers read the
	 * results under these names.
	 */
	public static final String suitableKey = "suitable";
	public static final String avoidKey = "avoid";
	public static final String descKey = "desc";
	public static final String pzbjKey = "pzbj";
	public static final String jsyqKey = "jsyq";
	public static final String xsyjKey = "xsyj";
	public static final String csKey = "cs";
	public static final String wxKey = "wx";
	public static final String tszfKey = "tszf";
	public static final String jxKey = "jx";

	public static final String databaseFileName = "saa.db";
	private static final int databaseVersion = 16;

	public static final String zjGroupTable = "zj_group";

	private final String adviceTableName = "advices";
	/**
	 * Position i maps to advices Code i+1, starting at 寅 (Code 1) and ending at 丑 (Code 12);
	 * getAdvicesData depends on this order.
	 */
	private final String[] branchChars = { "寅", "卯", "辰", "巳", "午", "未",
			"申", "酉", "戌", "亥", "子", "丑" };
	private static final String detailTableName = "DetailHuangLi";
	/**
	 * Keyed by yyyy-MM-dd; read and written only by querySAByDay(JCalendar).
	 */
	public HashMap<String, ContentValues> valuesByDateCache;
	private static TabooDBManager instance = null;

	private static final String detailHuangLiQuery = "SELECT Yi{0},Ji{0} FROM DetailHuangLi WHERE _Date = ?";

	/**
	 * An Activity is swapped for its application context, so the long-lived singleton does not
	 * keep an Activity reachable.
	 */
	private TabooDBManager(Context context) {
		super(
				((context instanceof Activity) ? context.getApplicationContext()
						: context), databaseFileName, null, databaseVersion);

		valuesByDateCache = new HashMap<String, ContentValues>(30);
	}

	/**
	 * Only the first call builds the helper; later calls return the same object and ignore their
	 * context.
	 */
	public static TabooDBManager newInstance(Context context) {
		if (instance == null) {
			synchronized (TabooDBManager.class) {
				if (instance == null) {
					instance = new TabooDBManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns {gz, jx} as strings, in the order the YJData query binds them. gz is (15 + offset) %
	 * 60, with offset the getIntervalDays value against 1901-01-01. idx1 is half the term index,
	 * rounded up, plus one when an even index falls exactly on its term day. Example: offset 0,
	 * termIndex 4, exact day gives idx1 3, so gz "15" and jx "|(0+5-3)%12|" = "2".
	 */
	public static String[] getYJSqlFields(JCalendar calendar) {
		String[] fields = new String[] { "-1", "-1" };

		int[] termInfo = findTermIndex(calendar);
		if (termInfo.length == 2) {
			int termIndex = termInfo[0];
			int interval = termInfo[1];
			int idx1 = (termIndex % 2 == 0 ? termIndex / 2 : termIndex / 2 + 1);
			if (interval > 0 && termIndex % 2 == 0) {
				idx1++;
			}
			long offset = calendar.getIntervalDays(new JCalendar(1901, 1, 1));
			fields[0] = "" + (15 + offset) % 60;
			fields[1] = "" + Math.abs((offset + 5 - idx1) % 12);
		}
		return fields;
	}

	/**
	 * 
	 * @param jcal
	 *            要计算的日期
	 * @return [0] 当天的term index [1] 表示是否是整节气
	 */
	private static int[] findTermIndex(JCalendar jcal) {
		int[] retValue = null;
		try {
			// year becomes an offset from 1900, matching the 24-entries-per-year layout of
			// StemsTable.termOffsets.
			int year = jcal.getYear() - 1900, day = jcal.getDayofYear(), begin = 0;
			boolean jq = false;
			// Stops at the first term whose day-of-year is on or after the date; if none is, begin
			// stays 0.
			for (int i = 0; i < 24; i++) {
				int n = StemsTable.termOffsets[year * 24 + i];
				if (n > day) {
					begin = i;
					break;
				}

				if (n == day) {
					begin = i;
					jq = true;
					break;
				}
			}
			// Example: year 2012 (offset 112) with begin 3 gives 3 + 2688 - 24 = 2667. Any
			// exception, such as a year beyond the table, leaves the result null.
			retValue = new int[] { begin + year * 24 - 24, jq ? 1 : 0 };
		} catch (Exception e) {

		}
		return retValue;
	}

	/**
	 * Turns an almanac term into explanatory prose, returning "" for empty input or when explain
	 * has no row for it.
	 */
	public synchronized String translateSA(String term){
		if (TextUtils.isEmpty(term))
			return "";
		
		term = term.trim();
		// indexOf > 0 means neither 冲 nor 煞 may be the first character, since that slot is read as
		// the day animal.
		if (term.indexOf("冲") > 0 && term.indexOf("煞") > 0) {

			int indexOfChong = term.indexOf("冲");
			int indexOfSha = term.indexOf("煞");
			int indexOfBrackets = term.indexOf("(");

			// Every piece is taken by position: one character after 冲, the two characters after
			// "(" and the whole tail after 煞. For example, with 冲 at index 3, the clashed animal
			// is the character at index 4.
			if (!(indexOfChong < 0 || indexOfSha < 0 || indexOfBrackets < 0)) {
				String dayAnimal = term.substring(0, 1);
				String clashedAnimal = term.substring(indexOfChong + 1,
						indexOfChong + 2);
				String dayBranch = term.substring(indexOfBrackets + 1,
						indexOfBrackets + 2);
				String clashedBranch = term.substring(indexOfBrackets + 2,
						indexOfBrackets + 3);
				String shaDirection = term.substring(indexOfSha + 1);

				return String
						.format("冲%s日将冲到所有的%s，%s%s相冲，即%s和%s相冲，本日地支为%s%s，%s为被冲的生肖，按传统黄历的观点，本日对于属%s的人不太有利，不宜做重大的事，比如嫁娶、开业等。\n本日煞%s，属%s的人向%s方行事要小心。",
								clashedAnimal,clashedAnimal,dayBranch,clashedBranch,clashedAnimal,dayAnimal,dayBranch,dayAnimal,clashedAnimal,clashedAnimal,shaDirection,clashedAnimal,shaDirection);
			}
		}

		String explain = "";
		// Only non-empty prose is cached, so terms with no match are queried again on every call.
		if (proseCache.containsKey(term)) {
			explain = proseCache.get(term);
		} else {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select ifnull(prose,'-') from explain where ancient = ?",
							new String[] { term });
			if(cursor.moveToNext()){
				explain=cursor.getString(0);
				if(!TextUtils.isEmpty(explain))
					proseCache.put(term, explain);
			}
			cursor.close();
		}
		return explain;
	}

	/**
	 * Static and shared, but only touched inside the synchronized translateSA of the single
	 * instance.
	 */
	private static HashMap<String, String> proseCache = new HashMap<String, String>();

	/**
	 * Dates are compared as text. yyyy-MM-dd sorts in date order and both ends are inclusive. A %
	 * or _ inside keyword acts as a LIKE wildcard. The caller must close the returned cursor.
	 */
	public synchronized Cursor queryDaysByKey(String keyword, JCalendar from,
			JCalendar to, boolean yi) {
		final String pattern = "%" + keyword + "%";
		final String fromDate = from.toDateString("yyyy-MM-dd");
		final String toDate = to.toDateString("yyyy-MM-dd");

		// Each IndexTable date is joined to its YJData row through the jx and gz pair, and the
		// keyword is matched against one side only.
		String sql = "SELECT IndexTable._Date as _Date, YJData.yi as Y, YJData.ji as Ji FROM IndexTable INNER JOIN YJData ON IndexTable.jx = YJData.jx AND IndexTable.gz = YJData.gz where _Date >= ? and _Date <= ? AND "
				+ (yi ? "Y like ? " : "Ji like ?");

		SQLiteDatabase db = getReadableDatabase();
		// Returns null when no database could be opened.
		return db == null ? null : db
				.rawQuery(sql, new String[] { fromDate, toDate, pattern });

	}
	
	/**
	 * Searches every date in IndexTable, ordered by date, with the same wildcard behavior as
	 * queryDaysByKey. The caller must close the cursor.
	 */
	public synchronized Cursor queryAllDaysByKey(String keyword, boolean yi) {
		final String pattern = "%" + keyword + "%";

		String sql = "SELECT IndexTable._Date as _Date, YJData.yi as Y, YJData.ji as Ji FROM IndexTable INNER JOIN YJData ON IndexTable.jx = YJData.jx AND IndexTable.gz = YJData.gz AND "
				+ (yi ? "Y like ? " : "Ji like ?") + " ORDER BY IndexTable._Date";

		SQLiteDatabase db = getReadableDatabase();
		return db.rawQuery(sql, new String[] {pattern });
	}

	/**
	 * Ten entries read with sb_day % 10 and twelve read with sb_day % 12; querySAByDay joins one
	 * of each into the pzbj value.
	 */
	static final String[] stemTags = { "甲不开仓财物耗散", "乙不栽植千株不长",
			"丙不修灶必见灾殃", "丁不剃头头必生疮", "戊不受田田主不祥", "己不破券二比并亡",
			"庚不经络织机虚张", "辛不合酱主人不尝", "壬不汲水更难提防", "癸不词讼理弱敌强", };

	static final String[] branchTags = { "子不问卜自惹祸殃", "丑不冠带主不还乡",
			"寅不祭祀神鬼不尝", "卯不穿井水泉不香", "辰不哭泣必主重丧", "巳不远行财物伏藏",
			"午不苫盖屋主更张", "未不服药毒气入肠", "申不安床鬼祟入房", "酉不宴客醉坐颠狂",
			"戌不吃犬作怪上床", "亥不嫁娶不利新郎" };

	/**
	 * Sixty two-character day names, each pair of consecutive names sharing one value;
	 * querySAByDay reads it for wxKey.
	 */
	final static HashMap<String, String> stemBranchElementMap = new HashMap<String, String>() {
		{
			put("甲子", "海中金");
			put("乙丑", "海中金");
			put("丙寅", "炉中火");
			put("丁卯", "炉中火");
			put("戊辰", "大林木");
			put("己巳", "大林木");
			put("庚午", "路旁土");
			put("辛未", "路旁土");
			put("壬申", "剑锋金");
			put("癸酉", "剑锋金");
			put("甲戌", "山头火");
			put("乙亥", "山头火");
			put("丙子", "涧下水");
			put("丁丑", "涧下水");
			put("戊寅", "城头土");
			put("己卯", "城头土");
			put("庚辰", "白蜡金");
			put("辛巳", "白蜡金");
			put("壬午", "杨柳木");
			put("癸未", "杨柳木");
			put("甲申", "泉中水");
			put("乙酉", "泉中水");
			put("丙戌", "屋上土");
			put("丁亥", "屋上土");
			put("戊子", "霹雳火");
			put("己丑", "霹雳火");
			put("庚寅", "松柏木");
			put("辛卯", "松柏木");
			put("壬辰", "长流水");
			put("癸巳", "长流水");
			put("甲午", "沙中金");
			put("乙未", "沙中金");
			put("丙申", "山下火");
			put("丁酉", "山下火");
			put("戊戌", "平地木");
			put("己亥", "平地木");
			put("庚子", "壁上土");
			put("辛丑", "壁上土");
			put("壬寅", "金箔金");
			put("癸卯", "金箔金");
			put("甲辰", "覆灯火");
			put("乙巳", "覆灯火");
			put("丙午", "天河水");
			put("丁未", "天河水");
			put("戊申", "大驿土");
			put("己酉", "大驿土");
			put("庚戌", "钗钏金");
			put("辛亥", "钗钏金");
			put("壬子", "桑拓木");
			put("癸丑", "桑拓木");
			put("甲寅", "大溪水");
			put("乙卯", "大溪水");
			put("丙辰", "沙中土");
			put("丁巳", "沙中土");
			put("戊午", "天上火");
			put("己未", "天上火");
			put("庚申", "石榴木");
			put("辛酉", "石榴木");
			put("壬戌", "大海水");
			put("癸亥", "大海水");
		}
	};

	/**
	 * Static cache keyed by the date string; read and written only by querySAByDay(String).
	 */
	private static ConcurrentHashMap<String, ContentValues> dayValuesCache = new ConcurrentHashMap<String, ContentValues>();

	/**
	 * Builds twelve entries, one for each period 0 to 11, from the Yi0..Yi11 and Ji0..Ji11 columns
	 * of the date's DetailHuangLi row. Returns an empty list when there is no row.
	 */
	public synchronized ArrayList<ContentValues> getAllTimeSABYDate(JCalendar calender) {
		ArrayList<ContentValues> arrayList = new ArrayList<ContentValues>();

		String dateStr;
		Cursor cursor = null;

		try {
			dateStr = calender.toDateString("yyyy-MM-dd");
			// Sets the caller's calendar to the current time of day, so getLunarHour yields the
			// period that isNow flags.
			JCalendar now = new JCalendar();
			calender.setTime(now.getHour(), now.getMinutes(),
					now.getSeconds());
			int now_index = calender.getLunarHour();

			SQLiteDatabase rdb = getReadableDatabase();
			cursor = rdb.rawQuery("select * from " + detailTableName
					+ " where _Date = ?", new String[] { dateStr });

			if (cursor == null)
				return arrayList;

			if (cursor.moveToNext()) {
				for (int i = 0; i <= 11; i++) {
					ContentValues values = new ContentValues();
					values.put(descKey, JXUtils.compassCNOfDate(calender, i));
					values.put("Yi",
							trimOrDash(cursor.getString(cursor
									.getColumnIndex("Yi" + i))));
					values.put("Ji",
							trimOrDash(cursor.getString(cursor
									.getColumnIndex("Ji" + i))));
					values.put("range", JXUtils.HOUR_RANGES[i]);
					values.put("time", StemsBranch.getStemsBranchHourAsString(
							calender, i));
					values.put("time-b", getBranchHourAsString(calender, i));
					values.put("isNow", i == now_index);
					values.put(jxKey, JXUtils.jxOfDateTime(calender, i));
					values.put(csKey, JXUtils.cxInfoOfDateTime(calender, i));
					arrayList.add(values);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			return arrayList;
		} finally {
			// Closes the cursor and also the helper, so the next call reopens the database.
			cursor.close();
			close();
		}
		return arrayList;
	}

	/**
	 * period is an index from 0 to 11, mapped to hour period*2, so period 3 gives hour 6. The
	 * calendar is cloned, so the caller's calendar is untouched.
	 */
	public static String getBranchHourAsString(JCalendar cal, int period) {
		return formatBranchString(StemsBranch.getTermBrachHour(cal.clone()
				.setHour(period * 2)));
	}

	/**
	 * Negative values give ""; otherwise the value wraps modulo 12, so 13 reads BRANCH_NAMES[1].
	 */
	public static String formatBranchString(int relValue) {
		if (relValue < 0)
			return "";
		else
			return String.format("%s",
					StemsBranch.BRANCH_NAMES[relValue % 12]);
	}

	/**
	 * Computes the day's entry directly from the calendar: YJData by computed gz/jx, pzbj from the
	 * tag tables, advices by month and day, and wx from the element map.
	 */
	public synchronized ContentValues querySAByDay(JCalendar cal) {
		String cacheString = cal.toDateString("yyyy-MM-dd");

		ContentValues toReturn = valuesByDateCache.containsKey(cacheString) ? valuesByDateCache
				.get(cacheString) : null;
		if (valuesByDateCache.containsKey(cacheString))
			return toReturn;

		int sb_day = cal.getStemsBranchDay();
		int sb_month = cal.getStemsBranchMonth();
		String stemsBranchDayAsString = cal.getStemsBranchDayAsString();
		/* 0=gz, 1=jx */
		String[] yjInfo = getYJSqlFields(cal);
		// A missing YJData row or a failed query leaves suitable and avoid as "-".
		if (yjInfo == null || yjInfo.length != 2)
			return toReturn;
		toReturn = new ContentValues();
		toReturn.put(csKey, JXUtils.cxInfoOfDateTime(cal, -2));
		SQLiteDatabase db = this.getReadableDatabase();
		if (db == null)
			return null;
		try {
			String suitable = "-";
			String avoid = "-";
			Cursor cursor = null;

			try {
				cursor = db.rawQuery(
						"SELECT yi,ji from YJData where gz=? and jx=?", yjInfo);
				if (cursor.moveToNext()) {
					suitable = cursor.getString(0);
					avoid = cursor.getString(1);
				}
			} catch (Exception ex) {
				suitable = "-";
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			toReturn.put(suitableKey, trimOrDash(suitable));
			toReturn.put(avoidKey, trimOrDash(avoid));

			String pzbj = String.format("%s %s", stemTags[sb_day % 10],
					branchTags[sb_day % 12]);
			toReturn.put(pzbjKey, trimOrDash(pzbj));

			{
				String jsyq = "";
				String xsyj = "";

				// Shifts the month index so that, for example, sb_month 2 gives index 0 and Code
				// "1".
				int index = (sb_month + 10) % 12;

				try {
					cursor = db
							.rawQuery(
									"SELECT [favonian] AS JSYQ,[terrible] AS XSYJ FROM [advices] where [Code] = ? AND dayGz=?",
									new String[] { String.valueOf(index + 1),
											stemsBranchDayAsString });
					if (cursor.moveToNext()) {
						jsyq = cursor.getString(0);
						xsyj = cursor.getString(1);
					}

				} catch (Exception ex) {
					jsyq = "";
					xsyj = "";
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				toReturn.put(jsyqKey, trimOrDash(jsyq));
				toReturn.put(xsyjKey, trimOrDash(xsyj));
			}

			// A day name missing from the map yields null, which trimOrDash turns into "-".
			if (!TextUtils.isEmpty(stemsBranchDayAsString))
				toReturn.put(wxKey, trimOrDash(stemBranchElementMap
						.get(stemsBranchDayAsString)));
			else
				toReturn.put(wxKey, trimOrDash(""));
			if (yjInfo != null && yjInfo.length != 2)
				valuesByDateCache.put(cacheString, toReturn);

		} finally {
			if (db != null) {
				// The database is closed after every computed day, and later reads reopen it.
				db.close();
			}
		}

		return toReturn;
	}

	/**
	 * Zero-pads into yyyy-MM-dd, so (2012, 4, 8) becomes "2012-04-08". It uses the precomputed
	 * BriefHuangLi path, not the calendar-based overload.
	 */
	public synchronized ContentValues querySAByDay(int year, int month, int day) {
		return querySAByDay(String.format("%04d-%02d-%02d", year, month, day));
	}

	/**
	 * The LEFT JOIN keeps a date that has no BriefHuangLi row, but the plain JOIN needs a matching
	 * YJData row. The column order is the one buildValuesFromCursor reads by position.
	 */
	private static final String briefHuangLiQuery = "SELECT ifnull(YJData.yi,'-') as Y , ifnull(YJData.ji,'-') as Ji, "
			+ "BriefHuangLi.PZBJ, BriefHuangLi.JSYQ, BriefHuangLi.XSYJ, BriefHuangLi.CH, BriefHuangLi.WX, BriefHuangLi.MRTSZF"
			+ " FROM IndexTable left  JOIN BriefHuangLi  ON BriefHuangLi._Date = IndexTable._Date "
			+ " JOIN YJData ON IndexTable.jx = YJData.jx  AND IndexTable.gz = YJData.gz  "
			+ " WHERE IndexTable._Date =?";

	/**
	 * 查询某一天的宜忌信息 从缓存中查找结果
	 * 
	 * @param date
	 *            2012-04-08
	 */
	public synchronized ContentValues querySAByDay(String date) {
		ContentValues toReturn = null;

		if (TextUtils.isEmpty(date))
			return toReturn;

		// A cached date is returned without touching the database.
		if (dayValuesCache.containsKey(date))
			return dayValuesCache.get(date);
		SQLiteDatabase db = null;
		// A failure to open the database is ignored and the method returns null.
		try {
			db = this.getReadableDatabase();
		} catch (Exception e) {

		}
		if (db == null)
			return toReturn;
		Cursor cursor = db.rawQuery(briefHuangLiQuery, new String[] { date });
		if (cursor == null)
			return toReturn;

		try {
			if (cursor.moveToNext()) {

				// Only a found row is closed, cached and returned; otherwise the final cache read
				// returns null.
				toReturn = buildValuesFromCursor(cursor);
				cursor.close();
				this.close();
				dayValuesCache.put(date, toReturn);
			}

		} catch (Throwable e) {

		}
		return dayValuesCache.get(date);
	}

	/**
	 * Maps period 0 to 11 onto its two-character name and returns null for any other value.
	 */
	private String getShichenName(int range) {
		String shichen = null;
		switch (range) {
		case 0:
			shichen = "子时";
			break;

		case 1:
			shichen = "丑时";
			break;

		case 2:
			shichen = "寅时";
			break;

		case 3:
			shichen = "卯时";
			break;

		case 4:
			shichen = "辰时";
			break;

		case 5:
			shichen = "巳时";
			break;

		case 6:
			shichen = "午时";
			break;

		case 7:
			shichen = "未时";
			break;

		case 8:
			shichen = "申时";
			break;

		case 9:
			shichen = "酉时";
			break;
		case 10:
			shichen = "戌时";
			break;
		case 11:
			shichen = "亥时";
			break;
		default:
			break;
		}

		return shichen;
	}

	/**
	 * Reads columns 0 to 7 by position and closes the cursor itself, so the caller must not use it
	 * afterward.
	 */
	private ContentValues buildValuesFromCursor(Cursor cursor) {

		ContentValues toReturn = null;
		if (cursor != null) {
			toReturn = new ContentValues();
			toReturn.put(suitableKey, trimOrDash(cursor.getString(0)));
			toReturn.put(avoidKey, trimOrDash(cursor.getString(1)));

			toReturn.put(pzbjKey, trimOrDash(cursor.getString(2)));

			toReturn.put(jsyqKey, trimOrDash(cursor.getString(3)));

			toReturn.put(xsyjKey, trimOrDash(cursor.getString(4)));

			toReturn.put(csKey, trimOrDash(cursor.getString(5)));

			toReturn.put(wxKey, trimOrDash(cursor.getString(6)));

			toReturn.put(tszfKey, trimOrDash(cursor.getString(7)));

			cursor.close();
		}
		return toReturn;
	}

	/**
	 * Null, empty or whitespace-only text becomes "-"; anything else is trimmed.
	 */
	private String trimOrDash(String value) {
		String ret = null;
		if (StringUtils.isBlank(value)) {
			ret = "-";
		} else {
			ret = value != null ? value.trim() : null;
		}
		return ret;
	}

	/**
	 * Inclusive year bounds.
	 */
	public boolean hasSATimeInfo(int year) {
		return year >= 2012 && year <= 2031;
	}

	public boolean hasSADayInfo(int year) {
		return year >= 2010 && year <= 2049;
	}

	/**
	 * Reads _id, name and pid by position; a null pid becomes -1, which getSGGroup treats as a
	 * top-level group.
	 */
	private SGModel readSGModel(Cursor cursor) {
		int id = cursor.getInt(0);
		String name = cursor.getString(1);
		int parent = cursor.isNull(2) ? -1 : cursor.getInt(2);
		return new SGModel(id, name, parent);
	}

	/**
	 * Runs the query on the Bolts background executor and builds a two-level tree of groups.
	 * Top-level groups keep the order in which their ids first appear.
	 */
	public Task<Collection<SGModel>> getSGGroup() {

		return Task.call(new Callable<Collection<SGModel>>() {

			@Override
			public Collection<SGModel> call() throws Exception {
				SQLiteDatabase db = getReadableDatabase();
				Cursor cursor = null;
				if (db == null || !db.isOpen()) {
					throw new RuntimeException("can't open database");
				}
				LinkedHashMap<Integer, SGModel> map = new LinkedHashMap<Integer, SGModel>();
				try {
					cursor = db.rawQuery(
							"SELECT _id,name,pid FROM " + zjGroupTable
									+ " order by _id asc", null);
					if (cursor == null) {
						throw new RuntimeException("query sggroup failed");
					}
					while (cursor.moveToNext()) {
						SGModel g = readSGModel(cursor);
						// A top-level row that arrives after one of its children fills in the
						// placeholder through update instead of replacing it, so the children
						// already added are kept.
						if (g.parentId == -1) {
							if (map.containsKey(g.id)) {
								SGModel model = map.get(g.id);
								model.update(g);
							} else {
								map.put(g.id, g);
							}
						} else {
							SGModel model = map.get(g.parentId);
							if (model == null) {
								// A child that comes before its parent gets a nameless placeholder
								// under the parent id, which a later parent row completes.
								model = new SGModel(g.parentId, "", -1);
								map.put(g.parentId, model);

							}
							model.addChild(g);
						}
					}
					// Returns the map's values view, in insertion order.
					return map.values();
				} catch (Exception ex) {
					throw ex;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

			}
		}, Task.BACKGROUND_EXECUTOR);

	}

	public String getAdvicesData(int month, int day) {

		String retString = null;

		Cursor cursor = null;

		// Derives a day name from day % 10 and day % 12, and a month character from month % 12,
		// then finds that character's position in branchChars.
		String monthBranch = StemsBranch.BRANCH_NAMES[month % 12];
		String dayGZ = StemsBranch.STEM_NAMES[day % 10]
				+ StemsBranch.BRANCH_NAMES[day % 12];

		String monthCode = null;

		for (int i = 0; i < branchChars.length; i++) {
			if (branchChars[i].equals(monthBranch))
				monthCode = String.valueOf(i + 1);
		}

		SQLiteDatabase sqlDataBase = null;
		sqlDataBase = getReadableDatabase();
		if (sqlDataBase != null) {
			try {
				// A month character not found in branchChars returns "" without querying.
				if (TextUtils.isEmpty(monthCode))
					return "";
				cursor = sqlDataBase.rawQuery("select  * from " + adviceTableName
						+ " where Code ='" + monthCode + "' and dayGz='"
						+ dayGZ + "'", null);
				// When several rows match, the fetus column of the last one wins; no match gives
				// "". If no database is available, the method returns null.
				if (cursor.getCount() != 0) {
					cursor.moveToLast();
					retString = cursor.getString(cursor
							.getColumnIndex("fetus"));
				} else {
					retString = "";
				}
			} catch (Exception e) {
				retString = "";
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return retString;
	}


}
