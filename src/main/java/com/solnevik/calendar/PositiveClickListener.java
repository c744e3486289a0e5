package com.solnevik.calendar;

import android.content.DialogInterface;

/**
 * "留在应用": closes the exit dialog and stays.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {

	PositiveClickListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
