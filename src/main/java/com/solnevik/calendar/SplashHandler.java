package com.solnevik.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Hands the splash's messages to InitActivity.handleMessage; the activity is held weakly so
 * delayed messages do not keep a finished splash alive.
 */
class SplashHandler extends Handler {

	private final WeakReference<InitActivity> activity;

	SplashHandler(InitActivity activity) {
		super(Looper.getMainLooper());
		this.activity = new WeakReference<InitActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		InitActivity target = activity.get();
		if (target != null) {
			target.handleMessage(msg);
		}
	}
}
