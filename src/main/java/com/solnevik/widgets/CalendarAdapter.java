package com.solnevik.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnevik.common.calendar.CalendarDate;
import com.solnevik.core.date.DateHelper;

import java.util.Calendar;

/**
 * The 42 days (6 weeks, Sunday first) around a month: the week holding the first of the month is
 * the first row. Items are CalendarDates, views DayCellViews.
 */
public class CalendarAdapter extends BaseAdapter {

	private final Context context;
	private final Calendar first = Calendar.getInstance();
	private int month;

	public CalendarAdapter(Context context, Calendar month) {
		this.context = context;
		setMonth(month);
	}

	/**
	 * Shows the month of the given date.
	 */
	public void setMonth(Calendar month) {
		first.clear();
		first.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
		this.month = first.get(Calendar.MONTH);
		first.add(Calendar.DAY_OF_MONTH, 1 - first.get(Calendar.DAY_OF_WEEK));
		notifyDataSetChanged();
	}

	/**
	 * The position of the day in the grid, -1 when it is not shown.
	 */
	public int positionOf(CalendarDate date) {
		int days = DateHelper.getIntervalDays(first, date.toCalendar());
		return days >= 0 && days < getCount() ? days : -1;
	}

	@Override
	public int getCount() {
		return 42;
	}

	@Override
	public CalendarDate getItem(int position) {
		Calendar day = (Calendar) first.clone();
		day.add(Calendar.DAY_OF_MONTH, position);
		return CalendarDate.fromCalendar(day);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DayCellView cell = convertView instanceof DayCellView ? (DayCellView) convertView : new DayCellView(context);
		CalendarDate day = getItem(position);
		cell.bind(day, day.getMonth() - 1 == month);
		return cell;
	}
}
