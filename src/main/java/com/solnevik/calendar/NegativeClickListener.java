/*
 * Dialog button handler that dismisses the exit dialog and then finishes the MainActivity passed
 * to its constructor.
 */
package com.solnevik.calendar;

import android.content.DialogInterface;

/**
 * "退出应用": leaves the app.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {

	private final MainActivity activity;

	NegativeClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
