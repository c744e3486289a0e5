/*
 * Declares callbacks for date selection, changes of the shown date and month, and the start and
 * end of a page change.
 */
package com.solnevik.calendar.almanac.month;

import java.util.Calendar;

public interface DateListener {
	void onDateChanaged(Calendar target);
	void onMonthChangeInMonth(boolean earlier);
	void onPageChangeBegin();
	void onPageChangeEnd(Calendar target);
	void selectDate(Calendar date) ;
}
