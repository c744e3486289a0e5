package com.solnevik.database;

import android.content.Context;

import com.solnevik.calendar.almanac.month.fest.provider.FestProvider;
import com.solnevik.common.calendar.CalendarDate;

/**
 * The festival and work/rest-day data of the grid cells, read from FestProvider (online config).
 */
public class DatabaseInit {

	/**
	 * Called by the splash on the UI thread. The data files are installed by InitRunnable and the
	 * online config is loaded by MainActivity's StartupHelper, so there is nothing to open here.
	 */
	public static void init(Context context) {
	}

	/**
	 * The name of the day's top festival (priority 3 or more), else "".
	 */
	public static CharSequence getLabel(CalendarDate day) {
		FestProvider.Festival festival = FestProvider.getTopFestival(day.toCalendar(), 3);
		return festival == null ? "" : festival.getDisplayName();
	}

	/**
	 * 1 = work day (班), 2 = day off (休), 0 = no mark. FestProvider gives -1 for none, 2 for a work
	 * day and other values for a day off.
	 */
	public static int getMarkerType(CalendarDate day) {
		int vocation = FestProvider.getVocation(day.toCalendar());
		return vocation == -1 ? 0 : vocation == 2 ? 1 : 2;
	}
}
