package com.solnevik.widgets;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 moves the ClockTextView's hands and text to now and comes again one second later.
 */
class ClockTickHandler extends Handler {

	private final ClockTextView view;

	ClockTickHandler(ClockTextView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			view.updateTime();
			view.invalidate();
			sendEmptyMessageDelayed(0, 1000);
		}
	}
}
