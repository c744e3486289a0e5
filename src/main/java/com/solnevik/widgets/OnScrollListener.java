package com.solnevik.widgets;

/**
 * scrollState: 0 idle, 1 touch scroll, 2 fling.
 */
public interface OnScrollListener {
	void onScrollStateChange(NumberPicker picker, int scrollState);
}
