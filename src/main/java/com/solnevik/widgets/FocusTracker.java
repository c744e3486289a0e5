package com.solnevik.widgets;

import android.view.View;

/**
 * Reports the cell a CalendarView points at to its ItemFocusListener, with the adapter's day, and
 * remembers it as the focused cell.
 */
class FocusTracker {

	private final CalendarView view;
	View focused = null;

	FocusTracker(CalendarView view) {
		this.view = view;
	}

	/**
	 * A child that is not (yet) in the grid, such as null before the first layout, is ignored.
	 */
	void trackFocus(View child) {
		final int index = view.findChildIndex(child);
		if (index < 0) {
			return;
		}
		focused = child;
		if (view.itemFocusListener != null) {
			view.itemFocusListener.onItemFocused(view, child, index, view.adapter.getItem(index));
		}
	}
}
