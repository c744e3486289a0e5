package com.solnevik.utils;

import android.content.Context;
import android.os.Handler;

/**
 * App-wide set-up run by the splash on the UI thread. The process-wide state (context, screen
 * size, location client) is set by TVApplication.onCreate and the databases by InitRunnable, so
 * nothing is left to do here; the splash's handler is not used.
 */
public class AppInitializer {

	public static void init(Context context, Handler handler) {
	}
}
