package com.solnevik.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.solnevik.calendar.almanac.month.util.Utils;
import com.solnevik.calendar.net.AppEnv;
import com.solnevik.calendar.net.ChannelTools;

/**
 * App-wide set-up run by the splash on the UI thread: the calendar module's app key, channel and
 * version. The process-wide state (context, screen size, location client) is set by
 * TVApplication.onCreate and the databases by InitRunnable; the splash's handler is not used.
 */
public class AppInitializer {

	public static void init(Context context, Handler handler) {
		PackageInfo info = AppEnv.getPackageInfo();
		Utils.init(context, context.getPackageName(), ChannelTools.getChannelId(context, "default"),
				info == null ? 0 : info.versionCode);
	}
}
