/*
 * One month of the date list: time is the month, and child holds that month's date strings, empty
 * on creation.
 */
package com.solnevik.calendar.tv.zjr;

import com.solnevik.calendar.net.model.IJsonObject;
import com.solnevik.core.date.JCalendar;

import java.util.ArrayList;
import java.util.List;

public class YJTimeModle implements IJsonObject{

    public JCalendar time;

    public List<String> child ;

    public YJTimeModle() {
        child = new ArrayList<>();
    }
}
