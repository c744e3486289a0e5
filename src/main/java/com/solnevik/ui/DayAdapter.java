package com.solnevik.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.solnevik.calendar.almanac.month.fest.provider.FestProvider;
import com.solnevik.common.calendar.CalendarDate;
import com.solnevik.core.date.CalHelper;
import com.solnevik.core.date.JCalendar;
import com.solnevik.core.date.JLunar;
import com.solnevik.database.DatabaseInit;

import java.util.Calendar;

/**
 * The lines of the day panel for one day: the date, the lunar date, the solar term, the festivals
 * and the 班/休 mark. notifyDataSetChanged rebuilds them (festival data may arrive later).
 */
public class DayAdapter extends ArrayAdapter<String> {

	private CalendarDate date = null;

	public DayAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	public void setDate(CalendarDate date) {
		this.date = date;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// ArrayAdapter turns this back on after each notify; off, clear and add do not notify.
		setNotifyOnChange(false);
		clear();
		if (date != null) {
			Calendar cal = date.toCalendar();
			JCalendar jcal = JCalendar.from(cal);
			JLunar lunar = CalHelper.from(cal).getLunarInfo();
			add(date.getYear() + "年" + date.getMonth() + "月" + date.getDay() + "日 星期" + jcal.getDayOfWeekString1());
			add("农历" + lunar.getLunarMonthAsString2() + lunar.getLunarDateAsString());
			if (jcal.getTermsAsString().length() > 0) {
				add("节气：" + jcal.getTermsAsString());
			}
			for (FestProvider.Festival festival : FestProvider.getAllFestival(cal, false, 0)) {
				add(festival.getDisplayName());
			}
			int marker = DatabaseInit.getMarkerType(date);
			if (marker != 0) {
				add(marker == 1 ? "班：调休上班" : "休：放假");
			}
		}
		super.notifyDataSetChanged();
	}

}
