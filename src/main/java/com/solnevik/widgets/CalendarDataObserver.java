package com.solnevik.widgets;

import android.database.DataSetObserver;

/**
 * Lays the CalendarView out again when its adapter changes, so each cell is bound anew.
 */
class CalendarDataObserver extends DataSetObserver {

	private final CalendarView view;

	CalendarDataObserver(CalendarView view) {
		this.view = view;
	}

	@Override
	public void onChanged() {
		view.requestLayout();
		view.invalidate();
	}
}
