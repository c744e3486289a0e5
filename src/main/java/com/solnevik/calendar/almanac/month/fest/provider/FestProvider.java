/*
 * Works out which festivals, observances and holiday flags fall on a date for the current zone,
 * using JSON tables fetched through OnlineConfigAgent plus a few rules computed in code.
 * setRequestZone or reloadData call loadFromDisk, which swaps the three tables on a background
 * thread under lock and posts an FVEvent when it is done. getAllFestival, under the same lock,
 * builds solar, lunar and weekday keys for the date and looks them up through fillFestivalInList.
 * It then adds the computed entries and returns everything sorted by descending priority. Parsed
 * Festival objects are shared through festivalCache, which is cleared whenever the zone or the
 * data changes.
 */
package com.solnevik.calendar.almanac.month.fest.provider;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.solnevik.calendar.almanac.month.fest.provider.model.FVEvent;
import com.solnevik.core.date.CalHelper;
import com.solnevik.core.date.DateHelper;
import com.solnevik.core.date.JCalendar;
import com.solnevik.core.date.JLunar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class FestProvider {

    /**
     * Per-zone festival and holiday tables, plus a table loaded under a fixed key that lunar mode
     * uses; each stays null until the first background load finishes.
     */
    private static JSONObject festivalConfig;
    private static JSONObject befFestivalConfig;
    private static JSONObject vocationConfig;
    /**
     * Zone whose tables are currently loaded; it starts empty so that the first loadFromDisk
     * always fetches.
     */
    private static String loadedZone = "";

    /**
     * Built-in entries added by rule rather than by config; the same instances come back on every
     * matching call, so display fields that callers set on them persist.
     */
    private static Festival guanyinFestival = new Festival("观音斋", 5, 1899);
    private static Festival liuzhaiFestival = new Festival("六斋", 3, 1899);
    private static Festival dizangFestival = new Festival("地藏斋", 3, 1899);
    private static Festival shuowangFestival = new Festival("朔望斋", 4, 1899);
    private static Festival yueFestival = new Festival("月斋", 5, 1899);
    private static Festival goodFridayFestival = new Festival("受难日", 10, 1900);
    private static Festival easterFestival = new Festival("复活节", 6, 1900);

    /**
     * Requested zone and mode; loadFromDisk compares zone with loadedZone to decide whether to
     * fetch.
     */
    private static String zone = "ZH_CN";
    private static boolean lunarMode = false;
    /**
     * Shared by the loader thread and getAllFestival, so tables and festivalCache are swapped and
     * read under one monitor.
     */
    final static Object lock = new Object();
    /**
     * Cache keys are tag, date key, "_" and name, e.g. "S0308_" plus the name; they hold no zone,
     * which is why each zone change must clear the cache.
     */
    private static HashMap<String, FestProvider.Festival> festivalCache;
    private static HashMap<Integer, Calendar> easterCache;

    static {
        festivalCache = new HashMap<>();
        easterCache = new HashMap<>(10);
    }

    public static void setRequestZone(Context ctx, String zone, boolean lunarMode) {
        FestProvider.zone = zone;
        FestProvider.lunarMode = lunarMode;
        // Cleared at once so that lookups made before the async reload finishes don't reuse
        // objects parsed from the previous zone's table.
        festivalCache.clear();
        loadFromDisk(ctx, false);
    }

    public static void reloadData(final Context context) {
        loadFromDisk(context, true);
    }

    public static void loadFromDisk(final Context context, final boolean forceReload) {
        // Checked here to avoid spawning a thread when the zone is already loaded, and again
        // inside the lock because another loader may have finished in the meantime.
        if (!loadedZone.equals(zone) || forceReload) {
            new Thread() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (!loadedZone.equals(zone) || forceReload) {
                            vocationConfig = OnlineConfigAgent.getInstance().getConfigParamsAsJSONObject(context, "Vocation_" + zone);
                            festivalConfig = OnlineConfigAgent.getInstance().getConfigParamsAsJSONObject(context, "Festival_" + zone);
                            // This key has no zone suffix, so the same lunar-mode table is fetched
                            // for every zone.
                            befFestivalConfig = OnlineConfigAgent.getInstance().getConfigParamsAsJSONObject(context, "Festival_BEF_FL");
                            festivalCache.clear();
                            loadedZone = zone;
                            // Posted only after the tables and loadedZone are all updated, so
                            // subscribers that re-query see the new data.
                            EventBus.getDefault().post(new FVEvent());
                        }
                    }
                }
            }.start();
        }
    }


    public static int getVocation(Calendar date) {
        // Builds the yyyyMMdd key that vocationConfig uses, e.g. 8 March 2024 becomes "20240308".
        return getVocation(DateHelper.formate(date, "yyyyMMdd"));

    }

    public static int getVocation(String date) {
        // Gives -1 both when the date has no entry and when the table hasn't loaded yet.
        if (vocationConfig != null && vocationConfig.containsKey(date)) {
            return vocationConfig.getIntValue(date);
        }
        return -1;
    }

    public static Festival getTopFestival(Calendar date, int min) {
        ArrayList<Festival> all = getAllFestival(date, false, min);
        // The list is sorted by descending priority, so only the first element needs the min
        // check; null means nothing qualifies.
        if (all == null || all.isEmpty() || all.get(0).priority < min) {
            return null;
        }
        return all.get(0);
    }

    public static ArrayList<Festival> getAllFestivalWith39(Calendar date, boolean ignoreText, int min) {
        JCalendar jcal = new JCalendar(date);
        String sanfu = jcal.getDogDayName();
        String jiujiu = jcal.getColdName();
        // The dog-day name wins over the cold-period name; the added entry has priority 8 and
        // start year 0, and queryKey records which of the two it came from.
        if (!TextUtils.isEmpty(sanfu)) {
            return getAllFestival(date, ignoreText, min, new Festival(sanfu, 8, 0).setQueryKey("三伏"));
        } else if (!TextUtils.isEmpty(jiujiu)) {
            return getAllFestival(date, ignoreText, min, new Festival(jiujiu, 8, 0).setQueryKey("数九"));
        } else {
            return getAllFestival(date, ignoreText, min);
        }
    }

    public static ArrayList<Festival> getAllFestival(Calendar date, boolean ignoreText, int min, Festival... festivals) {
        // Returns an empty list while the needed table isn't loaded, and festivals passed in are
        // appended without any min or year check.
        synchronized (lock) {
            ArrayList<Festival> goodFestivals = new ArrayList<>();
            CalHelper calHelper = CalHelper.from(date);
            JLunar jLunar = calHelper.getLunarInfo();
            int year = calHelper.getYear();
            // solarKey is the two-digit month and day, e.g. month 3 day 8 gives "0308"; lunarKey
            // puts the lunar flag before the same pattern, and weekKey is month,
            // day-of-week-in-month, then getWeek() minus one, e.g. 5, 2, 1 gives "0520".
            String solarKey = String.format("%02d%02d", calHelper.getMonth(), calHelper.getDate());
            String lunarKey = jLunar.getLunarFlag() + String.format("%02d%02d", jLunar.getLunarMonth(), jLunar.getLunarDate());
            String weekKey = String.format("%02d%d%d", calHelper.getMonth(), calHelper.getDayOfWeekInMonth(), calHelper.getWeek() - 1);

            // Lunar mode reads the fixed-key table plus built-in day rules; ignoreText sends the
            // call down the regular path even in lunar mode.
            if (!ignoreText && lunarMode) {

                if (befFestivalConfig == null || befFestivalConfig.isEmpty()) {
                    return goodFestivals;
                }

                fillFestivalInList(befFestivalConfig, goodFestivals, year, lunarKey, "L", min);
                // In a 29-day month, day 29 also matches entries stored under day 30.
                if (jLunar.getLunarDate() == 29 && jLunar.getMaxDays() == 29) {
                    lunarKey = jLunar.getLunarFlag() + String.format("%02d%02d", jLunar.getLunarMonth(), jLunar.getLunarDate() + 1);
                    fillFestivalInList(befFestivalConfig, goodFestivals, year, lunarKey, "L", min);
                }

                // 农历月末
                if (jLunar.getLunarDate() == jLunar.getMaxDays()) {
                    // On the month's last day the table is queried again with date plus two: day
                    // 30 of a 30-day month looks up 32, and day 29 of a 29-day month looks up 31.
                    lunarKey = jLunar.getLunarFlag() + String.format("%02d%02d", jLunar.getLunarMonth(), jLunar.getLunarDate() + 2);
                    fillFestivalInList(befFestivalConfig, goodFestivals, year, lunarKey, "L", min);
                }

                int lunarMonth = jLunar.getLunarMonth();
                int lunarDate = jLunar.getLunarDate();
                int maxDays = jLunar.getMaxDays();

                // Each built-in rule below adds its entry only when that entry's fixed priority
                // reaches min; start years are not checked here.
                if ((lunarMonth == 1 || lunarMonth == 5 || lunarMonth == 9) && lunarDate == 1) {
                    if (yueFestival.priority >= min) {
                        goodFestivals.add(yueFestival);
                    }
                }

                if (lunarDate == 1 || lunarDate == 15) {
                    if (shuowangFestival.priority >= min) {
                        goodFestivals.add(shuowangFestival);
                    }
                }

                if (lunarDate == 1 || lunarDate == 8 || lunarDate == 14 ||
                        lunarDate == 15 || lunarDate == 18 || lunarDate == 23 ||
                        lunarDate == 24 || lunarDate == 28 || lunarDate == 29 || lunarDate == 30) {
                    if (dizangFestival.priority >= min) {
                        goodFestivals.add(dizangFestival);
                    }
                }

                if ((lunarDate == 8 || lunarDate == 14 || lunarDate == 15 ||
                        lunarDate == 23 || lunarDate == 28 || lunarDate == 29 || lunarDate == 30)) {
                    //三十天的月份，廿八不算六斋日
                    if (!(maxDays == 30 && lunarDate == 28)) {
                        if (liuzhaiFestival.priority >= min) {
                            goodFestivals.add(liuzhaiFestival);
                        }
                    }

                }

                //观音斋
                if ((lunarMonth == 1 && lunarDate == 8) || (lunarMonth == 2 && lunarDate == 7) ||
                        (lunarMonth == 2 && lunarDate == 9) || (lunarMonth == 2 && lunarDate == 19) ||
                        (lunarMonth == 3 && lunarDate == 3) || (lunarMonth == 3 && lunarDate == 6) ||
                        (lunarMonth == 3 && lunarDate == 13) || (lunarMonth == 4 && lunarDate == 22) ||
                        (lunarMonth == 5 && lunarDate == 3) || (lunarMonth == 5 && lunarDate == 17) ||
                        (lunarMonth == 6 && lunarDate == 16) || (lunarMonth == 6 && lunarDate == 18) ||
                        (lunarMonth == 6 && lunarDate == 19) || (lunarMonth == 6 && lunarDate == 23) ||
                        (lunarMonth == 7 && lunarDate == 13) || (lunarMonth == 8 && lunarDate == 16) ||
                        (lunarMonth == 9 && lunarDate == 19) || (lunarMonth == 9 && lunarDate == 23) ||
                        (lunarMonth == 10 && lunarDate == 2) || (lunarMonth == 11 && lunarDate == 19)
                        || (lunarMonth == 11 && lunarDate == 24) || (lunarMonth == 12 && lunarDate == 25))
                    if (guanyinFestival.priority >= min) {
                        goodFestivals.add(guanyinFestival);
                    }
            } else {
                if (festivalConfig == null || festivalConfig.isEmpty()) {
                    return goodFestivals;
                }

                // Regular path runs lunar, month-end lunar, solar and then weekday lookups; the
                // order matters only among equal priorities, since the final sort keeps ties in
                // insertion order.
                fillFestivalInList(festivalConfig, goodFestivals, year, lunarKey, "L", min);

                // 农历月末
                if (jLunar.getLunarDate() == jLunar.getMaxDays()) {
                    lunarKey = jLunar.getLunarFlag() + String.format("%02d%02d", jLunar.getLunarMonth(), jLunar.getLunarDate() + 2);
                    fillFestivalInList(festivalConfig, goodFestivals, year, lunarKey, "L", min);
                }
                if (jLunar.getLunarDate() == 29 && jLunar.getMaxDays() == 29) {
                    // Unlike the lunar-mode branch, the +2 lookup runs before the +1 lookup, so
                    // day 29 of a 29-day month queries 31 and then 30.
                    lunarKey = jLunar.getLunarFlag() + String.format("%02d%02d", jLunar.getLunarMonth(), jLunar.getLunarDate() + 1);
                    fillFestivalInList(festivalConfig, goodFestivals, year, lunarKey, "L", min);
                }

                fillFestivalInList(festivalConfig, goodFestivals, year, solarKey, "S", min);
                fillFestivalInList(festivalConfig, goodFestivals, year, weekKey, "W", min);

                // 最后一个周
                if (calHelper.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH) - 1 == calHelper.getWeekInMonth() &&
                        calHelper.getDayOfWeekInMonth() > calHelper.getActualMaximum(GregorianCalendar.DAY_OF_WEEK_IN_MONTH)) {
                    // When both CalHelper checks place the date in the month's last week, the
                    // weekday table is queried again with the occurrence index raised by one.
                    weekKey = String.format("%02d%d%d", calHelper.getMonth(), calHelper.getDayOfWeekInMonth() + 1, calHelper.getWeek() - 1);
                    fillFestivalInList(festivalConfig, goodFestivals, year, weekKey, "W", min);
                }

                // Looked up from easterCache after the first use for a year.
                Calendar easter = getEasterDate(year);

                if (DateHelper.sameDay(easter, date)) {
                    if (easterFestival.priority >= min) {
                        goodFestivals.add(easterFestival);
                    }
                } else if (DateHelper.getIntervalDays(easter, date) == -2) {
                    // Added only when getIntervalDays from Easter to the date is -2 and the loaded
                    // zone, not the requested one, is ZH_HK or ZH_MAC.
                    if (goodFridayFestival.priority >= min && (AreaUtil.AREA_ZH_HK.equals(loadedZone) || AreaUtil.AREA_ZH_MAC.equals(loadedZone))) {
                        goodFestivals.add(goodFridayFestival);
                    }
                }
            }

            if (festivals != null) {
                goodFestivals.addAll(Arrays.asList(festivals));
            }

            // Sorts by descending priority; Collections.sort is stable, so equal priorities keep
            // the order in which they were added.
            Collections.sort(goodFestivals, new Comparator<Festival>() {
                @Override
                public int compare(Festival lhs, Festival rhs) {
                    return rhs.priority - lhs.priority;
                }
            });

            return goodFestivals;
        }
    }

    /**
     * Reads json[preTag][key] as an array of festival objects and appends those with a start year
     * no later than year and a priority of at least min. Each element is parsed once and then
     * reused through festivalCache under preTag + key + "_" + its "V" name; getAllFestival calls
     * this while holding lock.
     */
    public static void fillFestivalInList(JSONObject json, ArrayList<Festival> list, int year, String key, String preTag, int min) {

        JSONObject values = json.getJSONObject(preTag);
        String prePathTag = preTag + key + "_";
        if (values != null) {
            JSONArray array = values.getJSONArray(key);
            if (array != null && !array.isEmpty()) {

                for (int i = 0; i < array.size(); i++) {
                    String pathTag = prePathTag + array.getJSONObject(i).getString("V");
                    Festival f;
                    if (festivalCache.containsKey(pathTag)) {
                        f = festivalCache.get(pathTag);
                    } else {
                        f = array.getObject(i, FestProvider.Festival.class);
                        festivalCache.put(pathTag, f);
                    }
                    // Hides a festival before its start year, e.g. an entry with Y 2010 appears in
                    // 2010 but not in 2009.
                    if (f != null && f.year <= year && f.priority >= min) {
                        list.add(f);
                    }
                }
            }

        }
    }

    /**
     * Computes Easter Sunday with Gauss's formula and fixed constants. Example for 2024: a=10,
     * b=0, c=1, d=(190+24)%30=4, e=(0+4+24+5)%7=5, d+e=9<10, so March 22+9 gives March 31 (month
     * index 2 is March).
     */
    private static Calendar getEasterDate(int year) {
        Calendar result;
        if (easterCache.containsKey(year)) {
            result = easterCache.get(year);
        } else {
            int a = year % 19;
            int b = year % 4;
            int c = year % 7;
            int d = (19 * a + 24) % 30;
            int e = (2 * b + 4 * c + 6 * d + 5) % 7;
            // The two April exceptions move dates that would land on April 26 (d=29, e=6) or April
            // 25 (d=28, e=6, a>10) back by one week.
            if (d + e < 10) result = new GregorianCalendar(year, 2, 22 + d + e);
            else if (d == 29 && e == 6) result = new GregorianCalendar(year, 3, 19);
            else if (d == 28 && e == 6 && a > 10) result = new GregorianCalendar(year, 3, 18);
            else result = new GregorianCalendar(year, 3, d + e - 9);
            easterCache.put(year, result);
        }
        return result;
    }

    /**
     * One festival entry, read by fastjson from config objects with the short keys V, P, Y, K and
     * L; touchPoint, bold and colorValue are left out of JSON and hold display state.
     */
    public static class Festival {
        @JSONField(name = "V")
        public String name; // 节日名

        @JSONField(name = "P")
        public int priority; // 优先级
        @JSONField(name = "Y")
        public int year; // 起始年份

        @JSONField(name = "K")
        public String queryKey; // 查询键

        @JSONField(name = "L")
        public String altName; // 显示名

        public Festival() {
        }

        public Festival(String name, int priority, int year) {
            this.name = name;
            this.priority = priority;
            this.year = year;
        }

        /**
         * Returns this for chaining, as getAllFestivalWith39 does when it builds its extra entry.
         */
        public Festival setQueryKey(String key) {
            this.queryKey = key;
            return this;
        }

        public String getDisplayName() {
            // Prefers altName when it is non-empty and falls back to name otherwise.
            if (!TextUtils.isEmpty(altName)) {
                return altName;
            } else {
                return name;
            }
        }

        @JSONField(deserialize = false, serialize = false)
        public Point touchPoint = new Point(); // 触摸点

        @JSONField(deserialize = false, serialize = false)
        public boolean bold; // 是否粗体


        /**
         * Returns this so that callers can chain it after a lookup.
         */
        public Festival setColorAndBold(int color, boolean bold) {
            this.colorValue = color;
            this.bold = bold;
            return this;

        }

        @JSONField(deserialize = false, serialize = false)
        public int colorValue; // 颜色

        @Override
        public String toString() {
            return "Festival{" +
                    "name='" + name + '\'' +
                    ", p=" + priority +
                    ", year=" + year +
                    ", queryKey='" + queryKey + '\'' +
                    ", key2='" + altName + '\'' +
                    ", mTouchPoint=" + touchPoint +
                    '}';
        }
    }
}
