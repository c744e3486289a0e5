/*
 * Shows one date as a card. The constructors inflate its layout into this view. setData then finds
 * the text views and fills in the day, month, weekend colour, distance from today, lunar date and
 * stem-branch names.
 */
package com.solnevik.calendar.tv.zjr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;
import com.solnevik.core.date.JCalendar;
import com.solnevik.core.date.JDateFormat;

public class ZJRItemlayout extends LinearLayout {
    private TextView dayView;
    private TextView dateView;
    private TextView afterView;
    private TextView lunarView;
    private TextView ganzhiView;

    public ZJRItemlayout(Context context) {
        super(context);
        ButterKnife.inject(this);
        LayoutInflater.from(context).inflate(R.layout.layout_zjr_item, this);
    }

    public ZJRItemlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.inject(this);
        LayoutInflater.from(context).inflate(R.layout.layout_zjr_item, this);
    }

    public void setData(String time) {
        findViews();
        // Dashes are removed before parsing, so a yyyy-MM-dd string is passed as yyyyMMdd.
        JCalendar calendar = JCalendar.createFromString(time.replace("-", ""));
        dateView.setText(JDateFormat.format("yyyy年MM月", calendar));

        // Weekend days get the red colour; other days get black.
        if (calendar.isWeekEnd()) {
            dayView.setTextColor(getResources().getColor(R.color.good_select_detail_red));
        } else {
            dayView.setTextColor(getResources().getColor(R.color.good_select_detail_black));

        }
        dayView.setText(calendar.getDay() + "");
        // Zero shows 今天. Otherwise the absolute count is shown, with 天前 for positive values and 天后
        // for negative ones, so -3 gives 3天后.
        long days = JCalendar.getNOW().getIntervalDays(calendar);
        if (days == 0) {
            afterView.setText("今天");
        } else {
            afterView.setText(Math.abs(days) + (days > 0 ? "天前" : "天后"));
        }
        lunarView.setText("农历 " + calendar.toDateString("RUUNN EEE"));
        ganzhiView.setText(String.format("%s[%s]年 %s月 %s日", calendar.getStemsBranchYearAsString(), calendar.getAnimal(),
                calendar.getStemsBranchMonthAsString(), calendar.getStemsBranchDayAsString()));
    }

    /**
     * The views are looked up on every setData call, since the constructors do not store them.
     */
    private void findViews() {
        dayView = (TextView) findViewById(R.id.tv_day);
        afterView = (TextView) findViewById(R.id.tv_after);
        dateView = (TextView) findViewById(R.id.tv_date);
        lunarView = (TextView) findViewById(R.id.tv_lunar1);
        ganzhiView = (TextView) findViewById(R.id.tv_lunar2);
    }

}
