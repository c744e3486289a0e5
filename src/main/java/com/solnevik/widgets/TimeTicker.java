package com.solnevik.widgets;

import android.text.format.DateFormat;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Writes today's date and the time ("yyyy年MM月dd日 kk:mm") into the view, again every
 * second while started.
 */
class TimeTicker implements Runnable {

	private final TextView view;

	TimeTicker(TextView view) {
		this.view = view;
	}

	void start() {
		stop();
		run();
	}

	void stop() {
		view.removeCallbacks(this);
	}

	@Override
	public void run() {
		view.setText(DateFormat.format("yyyy年MM月dd日 kk:mm", Calendar.getInstance()));
		view.postDelayed(this, 1000);
	}
}
