/*
 * Collects almanac (黄历) data for a single day and packages it for display. getLunarInfo builds one
 * HLInfo: date strings, database suitable/avoid fields, twelve hourly entries, festivals and a
 * solar-term index. getModerns builds an ordered list of ModernMode sections, one per almanac
 * category, each with a parallel list of modern-language translations. Both use the small getTS,
 * getZS, get28 and getJC helpers, which return maps with "title", "text" and "description" keys.
 * The last part holds two parallel 24-entry drawable tables that are looked up by solar-term
 * index.
 */
package com.solnevik.calendar.tv.util;

import android.content.ContentValues;
import android.text.TextUtils;

import com.solnevik.calendar.almanac.month.fest.provider.FestProvider;
import com.solnevik.calendar.net.AppEnv;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.db.TabooDBManager;
import com.solnevik.calendar.tv.hl.mode.HLInfo;
import com.solnevik.calendar.tv.hl.mode.ModernMode;
import com.solnevik.core.date.CalHelper;
import com.solnevik.core.date.JCalendar;
import com.solnevik.core.date.JLunar;
import com.solnevik.core.date.stems.StemsBranch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 黄历辅助
 *
 */
public class HLUtils {

    /**
     * Shared static formatter for the "month/day" label, e.g. "3月5日", using the device's default
     * locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "M月d日", Locale.getDefault());

    /***
     * 胎神
     *
     * @param sm 月
     * @param sd 日
     * @return key = "text" 内容
     */
    public static Map<String, String> getTS(int sm, int sd, TabooDBManager dbManager) {
        // Uses the stems-branch month and day numbers rather than calendar ones, so callers pass
        // the values from JCalendar.getStemsBranchMonth/Day.
        String tsString = dbManager.getAdvicesData(sm, sd);
        HashMap<String, String> tsMap = new HashMap<>();
        tsMap.put("title", "胎神占方");
        tsMap.put("text", tsString);
        String content = "古老的传说里，一直有所谓的「胎神」存在，农民历上可见「胎神」的项目，胎神是保护胎儿的神明，与胎儿的成长安危息息相关，因此胎神每日的位置所在，就不可以随意敲打或移动物件，会让「胎神」不高兴，使得胎儿不利，甚至造成孕妇的流产。";
        tsMap.put("description", content);

        return tsMap;
    }

    /***
     * 值神
     *
     * @param sm 月
     * @param sd 日
     * @return key = "text" 内容
     */
    public static Map<String, String> getZS(int sm, int sd, TabooDBManager dbManager) {
        HashMap<String, String> zsMap = new HashMap<>();
        zsMap.put("title", "值神");
        // Keeps only the first two characters of the 12-shen string. The string must have at least
        // two characters, or substring throws StringIndexOutOfBoundsException.
        zsMap.put("text", StemsBranch.get12Shen(sm, sd).substring(0, 2));
        String content = "古人认为每天都有一个星神值日，如果遇到青龙、明堂、金匮、天德、玉堂、司令六个吉神值日，诸事皆宜，称为黄道吉日。如果遇到天刑、朱雀、白虎、天牢、玄武、勾陈六个凶神当道，或遇到天象异常如日食、月食、日中黑子、彗星见、变星见、陨石坠落等，这一天就是不吉利的，称为黑道凶日。";
        zsMap.put("description", content);

        return zsMap;
    }

    /***
     * 二八星宿
     *
     * @param calendar 日历
     * @return key = "text" 内容
     */
    public static Map<String, String> get28(Calendar calendar) {
        // Reads year, month and date through a CalHelper built from the calendar, not from the
        // Calendar fields directly. The month is passed on minus one.
        CalHelper ch = CalHelper.clone(calendar);
        String text = StemsBranch.getStar28(ch.getYear(),
                ch.getMonth() - 1, ch.getDate());
        HashMap<String, String> starMap = new HashMap<>();
        starMap.put("title", "二八星宿");
        starMap.put("text", text);
        String content = "二十八宿，又称二十八舍或二十八星，是古代中国将黄道和天赤道附近的天区划分为二十八个区域。";
        starMap.put("description", content);

        return starMap;
    }

    /***
     * 建除十二神
     *
     * @param calendar 日历
     * @return key = "text" 内容
     */
    public static Map<String, String> getJC(Calendar calendar) {
        HashMap<String, String> jcMap = new HashMap<>();
        jcMap.put("title", "建除十二神");
        JCalendar jcalendar = new JCalendar(calendar);
        // The suffix turns the single 建除 name into a day label, so the text reads like "建日".
        jcMap.put("text", StemsBranch.getJianChuShen(jcalendar) + "日");
        String content = "建除十二神即指建、除、满、平、定、执、破、危、成、收、开、闭。在农民历上有一字段，叫值星栏内即以此十二字为序，周而复始。";
        jcMap.put("description", content);

        return jcMap;
    }

    /***
     * 获取农历信息
     *
     * @param calendar 日历
     * @return 聚合数据
     */
    public static HLInfo getLunarInfo(Calendar calendar) {
        // Builds every HLInfo field in one pass. It opens its own TabooDBManager and needs AppEnv
        // to already hold the application context.
        HLInfo hlInfo = new HLInfo();
        JCalendar jcalendar = new JCalendar(calendar);
        CalHelper calHelper = CalHelper.clone(calendar);
        StemsBranch stemsBranch = calHelper.getStemsBranch();
        JLunar lunarInfo = calHelper.getLunarInfo();
        hlInfo.hlDate = "农历" + lunarInfo.getLunarMonthAsString2() + lunarInfo.getLunarDateAsString();

        // Calendar.getTimeInMillis gives a long. DateFormat.format(Object) accepts a Number and
        // treats it as epoch milliseconds.
        hlInfo.calendarDate = dateFormat.format(calendar.getTimeInMillis());
        hlInfo.dateOther = "周" + jcalendar.getDayOfWeekString1() + "  第" + calHelper.getWeekOfYear() + "周  " + jcalendar.getConstellation();
        String formatStr = "%s年 %s月 %s日";
        hlInfo.dateYear = String.format(formatStr, stemsBranch.getStemsBranchYearAsString(), stemsBranch.getStemsBranchMonthAsString(), stemsBranch.getStemsBranchDayAsString());

        TabooDBManager dbManager = TabooDBManager.newInstance(AppEnv.getAppContext());
        ContentValues val = dbManager.querySAByDay(jcalendar);
        // Without a database row for the day, all six text fields show "-", so the view never
        // receives null for them.
        if (val != null) {
            hlInfo.yi = val.getAsString("suitable");
            hlInfo.ji = val.getAsString("avoid");
            hlInfo.wuXin = val.getAsString("wx");
            hlInfo.jiShen = val.getAsString("jsyq");
            hlInfo.xiongShen = val.getAsString("xsyj");
            hlInfo.pengZu = val.getAsString("pzbj");
        } else {
            hlInfo.yi = "-";
            hlInfo.ji = "-";
            hlInfo.wuXin = "-";
            hlInfo.jiShen = "-";
            hlInfo.xiongShen = "-";
            hlInfo.pengZu = "-";
        }
        // The modulo keeps the index in 0 to 11 when the animal-year value is non-negative.
        hlInfo.zodiacIndex = stemsBranch.getAnimYear() % 12;
        hlInfo.chongSha = JXUtils.cxInfoOfDateTime2(jcalendar, -2);

        // The taboo lookups work on stems-branch month and day numbers, not on the Gregorian date.
        int sm = jcalendar.getStemsBranchMonth();
        int sd = jcalendar.getStemsBranchDay();

        hlInfo.zhiShen = getZS(sm, sd, dbManager);

        hlInfo.taiShen = getTS(sm, sd, dbManager);
        hlInfo.xingXiu = get28(calendar);
        hlInfo.jianChu = getJC(calendar);
        List<ContentValues> satimes = null;
        // Prefers stored hourly data when the database has any for this Gregorian year. Otherwise
        // it computes the twelve two-hour periods from the date itself.
        if (dbManager.hasSATimeInfo(calHelper.getYear())) {
            satimes = dbManager.getAllTimeSABYDate(new JCalendar(calendar));
        } else {
            // 无时辰数据时按十二时辰自行计算
            satimes = new ArrayList<>();
            for (int i = 0; i < 12; i++) {
                ContentValues cv = new ContentValues();
                // The ContentValues is added before it is filled. The list holds the same
                // reference, so the later puts are still seen.
                satimes.add(cv);
                cv.put("isNow", false);
                // i runs 0 to 11, one index per two-hour period, for both the stems-branch hour
                // name and the good/bad verdict.
                cv.put("time", StemsBranch.formatStemsBranchString(StemsBranch.getStemBranchHour(jcalendar, i)));
                cv.put("jx", JXUtils.jxOfDateTime(jcalendar, i));
            }
        }
        hlInfo.scjxData = new ArrayList<>();
        // Each entry becomes "time"+"jx" in a single string. A missing or empty part becomes "-",
        // and null rows are skipped, so scjxData can hold fewer than satimes.size() items.
        for (int i = 0; i < satimes.size(); i++) {
            if (satimes.get(i) != null)
                hlInfo.scjxData.add(getCVString(satimes.get(i), "time") + getCVString(satimes.get(i), "jx"));
        }
        hlInfo.date = jcalendar;
        // The festival lookup uses the CalHelper's calendar, not the caller's Calendar.
        ArrayList<FestProvider.Festival> festivals = FestProvider.getAllFestival(calHelper.toCalendar(), false, 0);
        String s39 = jcalendar.get39Info();
        // A non-empty 39-info string adds a synthetic festival at the end of the list. Its altName
        // is "三伏" when a dog-day name exists and "数九" otherwise, and its priority is 8.
        if (!TextUtils.isEmpty(s39)) {
            FestProvider.Festival festival = new FestProvider.Festival();
            festival.name = s39;
            festival.altName = TextUtils.isEmpty(jcalendar.getDogDayName()) ? "数九" : "三伏";
            festival.priority = 8;
            festivals.add(festival);
        }
        StringBuilder sf = new StringBuilder();
        for (FestProvider.Festival fest : festivals) {
            sf.append(fest.name).append(" ");
        }
        // Names are joined with single spaces and trimmed. An empty festival list gives "".
        hlInfo.festival = sf.toString().trim();
        hlInfo.termIndex = stemsBranch.getTerms();
        return hlInfo;
    }


    /**
     * Returns "-" for a null map, a missing key or an empty value. For example, a row with time
     * "子时" and no "jx" yields "子时" plus "-".
     */
    public static String getCVString(ContentValues vals, String key) {
        if (vals == null) return "-";
        String val = vals.getAsString(key);
        if (TextUtils.isEmpty(val)) {
            val = "-";
        }
        return val;
    }

    /**
     * Builds the ordered section list: 宜, 忌, 冲煞, 值神, 五行, 吉神, 凶神, 胎神, 彭祖, 建除 and 星宿. A section is
     * added only if it ends up with at least one keyword.
     */
    public static List<ModernMode> getModerns(Calendar calendar) {
        JCalendar jc = new JCalendar(calendar);
        TabooDBManager dbManager = TabooDBManager.newInstance(AppEnv.getAppContext());
        ContentValues val = null;
        // A failed query is only printed. With val null, an empty ContentValues takes its place,
        // so getAsString gives null and addKeywords adds no keywords from the database fields.
        try {
            val = dbManager.querySAByDay(jc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (val == null) {
            val = new ContentValues();
        }
        // The 冲煞 text is computed, not read from the database. It is stored in the same
        // ContentValues so every section reads its source the same way.
        val.put("cs", JXUtils.cxInfoOfDateTimeExp(jc, -2));
        List<ModernMode> modes = new ArrayList<>();

        ModernMode mode = new ModernMode();
        mode.groupName = "宜忌";
        mode.type = ModernMode.TYPE_YI_JI;
        mode.name = "宜";
        mode.content = null;
        addKeywords(mode, val.getAsString("suitable"), dbManager);
        addIfNotEmpty(mode, modes);

        mode = new ModernMode();
        mode.groupName = "宜忌";
        mode.name = "忌";
        mode.type = ModernMode.TYPE_YI_JI;
        mode.content = null;
        addKeywords(mode, val.getAsString("avoid"), dbManager);
        addIfNotEmpty(mode, modes);

        mode = new ModernMode();
        mode.groupName = "冲煞";
        mode.name = "冲煞";
        mode.content = null;
        mode.type = ModernMode.TYPE_CS;
        addKeywords(mode, val.getAsString("cs"), dbManager);
        addIfNotEmpty(mode, modes);

        int sm = jc.getStemsBranchMonth();
        int sd = jc.getStemsBranchDay();

        // 值神
        mode = new ModernMode();
        mode.groupName = "值神";
        mode.name = "值神";
        Map<String, String> zsMap = getZS(sm, sd, dbManager);
        addKeywords(mode, zsMap.get("text"), dbManager);
        mode.content = "古人认为每天都有一个星神值日，如果遇到青龙、明堂、金匮、天德、玉堂、司令六个吉神值日，诸事皆宜，称为黄道吉日。 如果遇到天刑、朱雀、白虎、天牢、玄武、勾陈六个凶神当道，或遇到天象异常如日食、月食、日中黑子、彗星见、变星见、陨石坠落等，这一天就是不吉利的，称为黑道凶日。";
        addIfNotEmpty(mode, modes);

        // 五行
        mode = new ModernMode();
        mode.groupName = "五行";
        mode.name = "五行";
        addKeywords(mode, val.getAsString("wx"), dbManager);
        mode.content = "今日的日柱干支纳音。";
        addIfNotEmpty(mode, modes);

        // 吉神
        mode = new ModernMode();
        mode.groupName = "吉神";
        mode.name = "吉神宜趋";
        addKeywords(mode, val.getAsString("jsyq"), dbManager);
        mode.content = "宜接近，会有吉利的神明，吉神或凶神统称为神煞，一般代表的是天干地支特殊组合的关系，有年、月、日时四类神煞。";
        addIfNotEmpty(mode, modes);

        // 凶神
        mode = new ModernMode();
        mode.groupName = "凶神";
        mode.name = "凶神宜忌";
        addKeywords(mode, val.getAsString("xsyj"), dbManager);
        mode.content = "应远离，会有冲犯不好的事发生的神明，吉神或凶神统称为神煞，一般代表的是天干地支特殊组合的关系，有年、月、日时四类神煞。";
        addIfNotEmpty(mode, modes);

        // 胎神
        mode = new ModernMode();
        mode.groupName = "胎神";
        mode.name = "今日胎神";
        Map<String, String> tsMap = getTS(sm, sd, dbManager);
        addKeywords(mode, tsMap.get("text"), dbManager);
        mode.content = "古老的传说里，一直有所谓的[胎神]存在，黄历上可见[胎神]的项目，胎神是保护胎儿的神明，与胎儿的成长安危息息相关，因此胎神每日的位置所在，就不可以随意敲打或移动物件，会让[胎神]不高兴，使得胎儿不利，甚至造成孕妇的流产。";
        addIfNotEmpty(mode, modes);

        // 彭祖
        mode = new ModernMode();
        mode.groupName = "彭祖";
        mode.name = "彭祖百忌";
        addKeywords(mode, val.getAsString("pzbj"), dbManager);
        mode.content = "彭祖百忌指的是在天干地支记日中的某日或当日里的某时不要做某事否则会发生某事。";
        addIfNotEmpty(mode, modes);

        // 建除
        mode = new ModernMode();
        mode.groupName = "建除";
        mode.name = "建除十二神";
        // jc is passed where a Calendar is expected, so JCalendar must be assignable to Calendar.
        // getJC then wraps it in another JCalendar.
        Map<String, String> jcMap = getJC(jc);
        addKeywords(mode, jcMap.get("text"), dbManager);
        mode.content = "建除十二神即指建、除、满、平、定、执、破、危、成、收、开、闭。在农民历上有一字段，叫值星栏内即以此十二字为序，周而复始。";
        addIfNotEmpty(mode, modes);

        // 二八星宿
        mode = new ModernMode();
        mode.groupName = "星宿";
        mode.name = "二十八星宿";
        Map<String, String> starMap = get28(calendar);
        addKeywords(mode, starMap.get("text"), dbManager);
        mode.content = "二十八星宿，又名二十八舍或二十八星，它把南中天的恒星分为二十八群，且其沿黄道或天球赤道（地球赤道延伸到天上）所分布的一圈星宿。它分为四组，又称为四象、四兽、四维、四方神，每组各有七个星宿，其起源至今尚不完全清楚。";
        addIfNotEmpty(mode, modes);

        return modes;
    }

    /**
     * Sections are filtered on keys, not content. A section with a description but no keywords is
     * dropped.
     */
    private static void addIfNotEmpty(ModernMode mode, List<ModernMode> modes) {
        if (!mode.keys.isEmpty()) {
            modes.add(mode);
        }
    }

    /**
     * Splits a space-separated source into keywords and appends each keyword to keys and its
     * translation to keyValues. The two lists stay index-aligned.
     */
    private static void addKeywords(ModernMode mode, String sources, TabooDBManager dbManager) {
        if (TextUtils.isEmpty(sources)) return;
        // Every "-" is removed, not just a leading or trailing one, before splitting on runs of
        // spaces. For example, "嫁娶  出行" gives two keywords.
        sources = sources.replace("-", "").trim();
        String[] keywords = sources.split("[ ]+");
        for (String key : keywords) {
            // "#" marks a space inside one keyword. It is restored after the split, so "a#b" stays
            // a single key "a b".
            key = key.replace("#", " ");
            mode.keys.add(key);
            String texts = dbManager.translateSA(key);
            // An empty translation is replaced with a placeholder, so keyValues never holds null
            // or "" and stays the same length as keys.
            if (TextUtils.isEmpty(texts)) {
                texts = "暂无现代文";
            }
            mode.keyValues.add(texts);
        }
    }

    /**
     * 24 drawables indexed by solar term. Index 0 maps to j23 and index 1 to j24, and j01 follows
     * from index 2, so numbering in the names is offset by two from the index.
     */
    public static final int[] termImageIds = {
            R.drawable.j23, R.drawable.j24, R.drawable.j01, R.drawable.j02,
            R.drawable.j03, R.drawable.j04, R.drawable.j05, R.drawable.j06,
            R.drawable.j07, R.drawable.j08, R.drawable.j09, R.drawable.j10,
            R.drawable.j11, R.drawable.j12, R.drawable.j13, R.drawable.j14,
            R.drawable.j15, R.drawable.j16, R.drawable.j17, R.drawable.j18,
            R.drawable.j19, R.drawable.j20, R.drawable.j21, R.drawable.j22};

    /**
     * Parallel to termImageIds, with the same ordering and length, holding the "b" variants.
     */
    public static final int[] termImageIdsB = {
            R.drawable.j23b, R.drawable.j24b, R.drawable.j01b, R.drawable.j02b,
            R.drawable.j03b, R.drawable.j04b, R.drawable.j05b, R.drawable.j06b,
            R.drawable.j07b, R.drawable.j08b, R.drawable.j09b, R.drawable.j10b,
            R.drawable.j11b, R.drawable.j12b, R.drawable.j13b, R.drawable.j14b,
            R.drawable.j15b, R.drawable.j16b, R.drawable.j17b, R.drawable.j18b,
            R.drawable.j19b, R.drawable.j20b, R.drawable.j21b, R.drawable.j22b};

    /**
     * i must be 0 to 23, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public static int getTermsImage(int i) {
        return termImageIds[i];
    }

    /**
     * Same index rule as getTermsImage, reading the "b" table.
     */
    public static int getTermsImageB(int i) {
        return termImageIdsB[i];
    }
}
