package com.solnevik.calendar;

import com.solnevik.calendar.tv.util.DbZipUtil;

/**
 * The splash's background work: installs the databases from the assets, then reports 15728641
 * (done) or 15728642 (failed) to the splash.
 */
class InitRunnable implements Runnable {

	private final InitActivity activity;

	InitRunnable(InitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			DbZipUtil.unzipDb(activity.getApplicationContext());
			activity.handler.sendEmptyMessage(15728641);
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(15728642);
		}
	}
}
