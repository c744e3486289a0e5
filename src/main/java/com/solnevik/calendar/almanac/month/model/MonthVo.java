/*
 * Holds the display state of one day cell in a month grid: the day-of-month text, the weekend and
 * in-month flags, festival text and styling, icons, and attached lunar data. setDate copies the
 * given time into the cell's own Calendar and then clears the festival and icon fields. Because of
 * that, the fluent setters must run after setDate each time a cell is reused. isToday and getDate
 * both read the stored Calendar.
 */
package com.solnevik.calendar.almanac.month.model;

import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import com.solnevik.core.date.DateHelper;
import com.solnevik.core.date.JLunar;

import java.util.Calendar;

public class MonthVo {
    public String dayText;
    public String festivalText;
    public boolean inCurrentMonth;
    public boolean hasEvent = false;
    public boolean festivalBold = false;
    public int festivalColor = 0;
    public boolean weekend = false;
    public boolean festivalHighlight = false;
    public Drawable holidayIcon;
    public Drawable eventIcon;
    /**
     * This Calendar belongs to this object, and getDate returns the same instance, so a caller
     * that changes it also changes what isToday reports.
     */
    private Calendar calendar = Calendar.getInstance();
    private JLunar lunar;

    public MonthVo(Calendar date, boolean inCurrentMonth) {
        setDate(date, inCurrentMonth);
    }

    public MonthVo setEvent(boolean hasEvent) {
        this.hasEvent = hasEvent;
        return this;
    }

    public MonthVo setEventBmp(Drawable drawable) {
        this.eventIcon = drawable;
        // A null drawable also clears hasEvent, so the flag follows whether an icon is present.
        setEvent(eventIcon != null);
        return this;
    }

    public MonthVo setFestivalTextAndColor(String festival, int color, boolean festivalBold, boolean festivalHighlight) {
        this.festivalColor = color;
        this.festivalText = festival;
        this.festivalBold = festivalBold;
        this.festivalHighlight = festivalHighlight;
        return this;
    }

    public MonthVo setHolidayBitmap(Drawable bitmap) {
        this.holidayIcon = bitmap;
        return this;
    }

    public MonthVo setDate(Calendar date, boolean inCurrentMonth) {
        // The time is copied rather than the reference kept, so later changes to the caller's
        // Calendar do not move this cell.
        calendar.setTimeInMillis(date.getTimeInMillis());
        dayText = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        this.inCurrentMonth = inCurrentMonth;
        // Weekend is judged from the argument rather than the copy; both hold the same instant at
        // this point.
        weekend = DateHelper.isWeekEnd(date);
        // This must come last, because it wipes any festival or icon set before the date changed.
        resetState();
        return this;
    }

    private void resetState() {
        eventIcon = null;
        festivalColor = 0;
        festivalText = null;
        holidayIcon = null;
        festivalBold = false;
        festivalHighlight = false;
    }

    public boolean isToday() {

        // This compares the stored instant with the device's current day, so a cell built before
        // midnight stops reporting today after it.
        return DateUtils.isToday(calendar.getTimeInMillis());
    }

    public Calendar getDate() {
        return calendar;
    }

    public void setLunarInfo(JLunar jLunar) {
        this.lunar = jLunar;
    }

    public JLunar getLunarInfo() {
        return lunar;
    }
}
