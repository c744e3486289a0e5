/*
 * Extends the vertical three-page flow view with a settable DateChangeListener and keeps all
 * paging and touch behavior from WHFlowView.
 */
package com.solnevik.calendar.almanac.month;

import android.content.Context;
import android.util.AttributeSet;

import com.solnevik.calendar.almanac.month.util.DateChangeListener;

public class WMonthFlowView extends WHFlowView {

	private DateChangeListener dateChangeListener;

	public WMonthFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDateChangeListener(DateChangeListener listener) {
		dateChangeListener = listener;
	}
}
