/*
 * Runs weather refreshes in the background and schedules them with the alarm manager. startUpdate
 * starts the service, onStartCommand hands the request to a WeatherUpdateTask unless one is still
 * running, and the static helpers set or cancel alarms whose pending intents target this service.
 * The task is given this service, whose provider and force flag are set just before it is created.
 */
package com.solnevik.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service used to update the weather periodically.
 * 
 */
public class WeatherUpdateService extends Service {

	public static void scheduleUpdate(Context context) {
		final AlarmManager am = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		// One-shot wake-up alarm half an hour from now; it does not repeat by itself.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ AlarmManager.INTERVAL_HALF_HOUR,
				WeatherUpdateService.createPendingIntent(context, false));
	}

	public static void startUpdate(Context context, boolean force) {
		final Intent intent = new Intent(context, WeatherUpdateService.class);
		if (force) {
			// The extra is only added when forcing; onStartCommand reads it with a default of
			// false, so an omitted extra means a normal update.
			intent.putExtra("force", true);
		}
		context.startService(intent);
	}

	private boolean isValidJson(String json) {
		boolean ok = false;
		try {
			new JSONObject(json);
			ok = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ok;
	}

	public static PendingIntent createPendingIntent(Context context,
			boolean update) {
		final Intent intent = new Intent(context, WeatherUpdateService.class);
		if (update) {
			intent.setAction("com.solnevik.weather.update");
		}
		// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls share one pending intent
		// per variant; the one with the update action is separate from the one without.
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void cancelUpdates(Context context) {
		final AlarmManager am = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		// Both variants are cancelled because an intent with the action and one without do not
		// match each other.
		am.cancel(createPendingIntent(context, true));
		am.cancel(createPendingIntent(context, false));
	}

	final void scheduleImmediateUpdate(final Context context) {
		final AlarmManager am = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, 1800000L,
				createPendingIntent(context, false));
	}

	private WeatherUpdateTask updateTask = null;
	boolean forceUpdate = false;
	WeatherProvider weatherProvider = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start that arrives while a task is pending or running is ignored, its force flag
		// included.
		if (updateTask == null
				|| updateTask.getStatus() == AsyncTask.Status.FINISHED) {
			weatherProvider = new LocalWeatherProvider(
					getApplicationContext());
			forceUpdate = intent.getBooleanExtra("force", false);

			updateTask = new WeatherUpdateTask(this);
			updateTask.execute();
		}
		return START_REDELIVER_INTENT;
	}
}
