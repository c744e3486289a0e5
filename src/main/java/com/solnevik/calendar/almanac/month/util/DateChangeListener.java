package com.solnevik.calendar.almanac.month.util;

public interface DateChangeListener {
    /**
     * Receives the selection as an int offset plus the skipDayLookup flag.
     */
    void selectDate(int offset, boolean skipDayLookup);
}
