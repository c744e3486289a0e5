package com.solnevik.widgets;

import android.view.View;
import android.view.ViewGroup;

/**
 * Told which cell of a CalendarView got the focus and the adapter's item at that position.
 */
public interface ItemFocusListener {
	void onItemFocused(ViewGroup parent, View view, int position, Object item);
}
