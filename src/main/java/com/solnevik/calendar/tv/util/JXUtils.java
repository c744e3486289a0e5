package com.solnevik.calendar.tv.util;

import com.solnevik.core.date.JCalendar;
import com.solnevik.core.date.stems.StemsBranch;

/**
 * 吉凶、冲煞与方位: of a day (period -2) or of one of its twelve 时辰 (period 0..11, 子..亥).
 */
public class JXUtils {

    public static final String[] HOUR_RANGES = StemsBranch.HOUR_RANGES;

    /** 煞方 by branch % 4: 申子辰煞南, 巳酉丑煞东, 寅午戌煞北, 亥卯未煞西. */
    private static final String[] SHA = {"南", "东", "北", "西"};

    /** 干支 index (甲子 = 0) of the day, or of the 时辰 when period >= 0. */
    private static int gzOf(JCalendar cal, int period) {
        return period < 0 ? cal.getStemsBranchDay() : StemsBranch.getTermBrachHour(cal.clone().setHour(period * 2));
    }

    /** 喜神/福神/财神/贵人 directions by the stem of the day or 时辰, e.g. "喜神-东北 福神-正北 …". */
    public static String compassCNOfDate(JCalendar cal, int period) {
        StringBuilder sb = new StringBuilder();
        for (java.util.HashMap<String, String> m : StemsBranch.getShenDirecetionArr(gzOf(cal, period) % 10)) {
            sb.append(m.get("title")).append(m.get("text")).append(" ");
        }
        return sb.toString().trim();
    }

    /** "吉" or "凶": the 黄道/黑道 神 ruling the 时辰, 青龙 starting from the day's branch. */
    public static String jxOfDateTime(JCalendar cal, int period) {
        return StemsBranch.get12Shen(cal.getStemsBranchDay(), period).contains("吉") ? "吉" : "凶";
    }

    /** "冲鼠(戊子)煞北": the clashed animal, its 干支 (six back) and the 煞 direction. */
    public static String cxInfoOfDateTime(JCalendar cal, int period) {
        int gz = gzOf(cal, period), clashed = (gz + 54) % 60;
        return "冲" + StemsBranch.ANIMAL_NAMES[clashed % 12] + "(" + StemsBranch.formatStemsBranchString(clashed) + ")煞" + SHA[gz % 12 % 4];
    }

    /** Display form for the almanac page: "马日冲鼠(戊子)煞北". */
    public static String cxInfoOfDateTime2(JCalendar cal, int period) {
        return StemsBranch.ANIMAL_NAMES[gzOf(cal, period) % 12] + "日" + cxInfoOfDateTime(cal, period);
    }

    /** One token "马冲鼠(午子)煞北" that TabooDBManager.translateSA expands into a sentence. */
    public static String cxInfoOfDateTimeExp(JCalendar cal, int period) {
        int branch = gzOf(cal, period) % 12, clashed = (branch + 6) % 12;
        return StemsBranch.ANIMAL_NAMES[branch] + "冲" + StemsBranch.ANIMAL_NAMES[clashed] + "("
                + StemsBranch.BRANCH_NAMES[branch] + StemsBranch.BRANCH_NAMES[clashed] + ")煞" + SHA[branch % 4];
    }
}
