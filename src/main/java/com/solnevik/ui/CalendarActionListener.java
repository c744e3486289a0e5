package com.solnevik.ui;

import com.solnevik.common.calendar.CalendarDate;

/**
 * Told by CalendarFragment which day of the grid has the focus.
 */
public interface CalendarActionListener {
	void showDayDetail(CalendarDate date);
}
