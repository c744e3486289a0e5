/*
 * Hosts the month grid and ties it to the activity: once the activity exists, the grid is looked
 * up, this fragment becomes its focus listener and the activity's month label is handed to it.
 * Navigation and mode calls go straight to the grid, and focused day cells are passed on to the
 * activity when it implements the action listener.
 */
package com.solnevik.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevik.calendar.R;
import com.solnevik.common.calendar.CalendarDate;
import com.solnevik.widgets.CalendarView;
import com.solnevik.widgets.ItemFocusListener;

import java.util.Calendar;

public class CalendarFragment extends Fragment implements ItemFocusListener {
	private CalendarView calendarView = null;
	private CalendarActionListener listener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_calendar, container, false);
	}

	/**
	 * Like every navigation call here, this needs calendarView, which stays null until
	 * onActivityCreated has run.
	 */
	public void nextMonth() {
		calendarView.showNextMonth();
	}

	/**
	 * month is 1-based, as returned by getMonth, so month 3 becomes Calendar index 2; the day is
	 * pinned to the first so the grid opens at that month's start.
	 */
	public void showMonth(int year, int month, boolean focusToday) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, 1);
		calendarView.showDate(cal, focusToday);
	}

	@Override
	public void onItemFocused(final ViewGroup parent, final View view,
			final int position, final Object item) {
		// Focus on anything that is not a date is ignored, and with no listener the focus is
		// dropped.
		if (item instanceof CalendarDate) {
			final CalendarDate day = (CalendarDate) item;
			if (listener != null) {
				listener.showDayDetail(day);
			}
		}
	}

	/**
	 * Week mode shows only the week of the focused day; month mode shows the whole month again.
	 */
	public void switchToWeekMode() {
		calendarView.setWeekMode(true);
	}

	public void switchToMonthMode() {
		calendarView.setWeekMode(false);
	}

	public void previousMonth() {
		calendarView.showPreviousMonth();
	}

	public int getYear() {
		return calendarView.getYear();
	}

	public int getMonth() {
		return calendarView.getMonth();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener stays null when the host activity does not implement the interface.
		if (getActivity() instanceof CalendarActionListener) {
			listener = (CalendarActionListener) getActivity();
		}
		calendarView = (CalendarView) getView().findViewById(R.id.calendar);
		calendarView.setItemFocusListener(this);
		calendarView.setLabelView((TextView) getActivity().findViewById(
				R.id.calendar_month_text));
	}
}
