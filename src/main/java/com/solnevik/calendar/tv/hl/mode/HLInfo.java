package com.solnevik.calendar.tv.hl.mode;

import com.solnevik.core.date.JCalendar;

import java.util.List;
import java.util.Map;

/**
 * One day of the almanac page, filled by HLUtils.getLunarInfo and shown by HLFragment.
 */
public class HLInfo {

    public String hlDate, calendarDate, dateOther, dateYear;
    public String yi, ji, jiShen, xiongShen, wuXin, pengZu, chongSha, festival;
    public Map<String, String> zhiShen, taiShen, xingXiu, jianChu;
    /** The twelve 时辰: 干支 followed by 吉 or 凶. */
    public List<String> scjxData;
    /** 0..11, rat..pig. */
    public int zodiacIndex;
    /** 0..23 from 小寒, or < 0 on a day without a term. */
    public int termIndex;
    public JCalendar date;
}
