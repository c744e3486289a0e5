package com.solnevik.weather;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Refreshes the service's provider from the weather service, tells the listeners with the local
 * broadcast "com.solnevik.weather.update", plans the next update and stops the service.
 */
class WeatherUpdateTask extends AsyncTask<Void, Void, Boolean> {

	private final WeatherUpdateService service;

	WeatherUpdateTask(WeatherUpdateService service) {
		this.service = service;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return ((LocalWeatherProvider) service.weatherProvider).update();
	}

	@Override
	protected void onPostExecute(Boolean updated) {
		if (updated) {
			LocalBroadcastManager.getInstance(service).sendBroadcast(
					new Intent("com.solnevik.weather.update"));
		}
		WeatherUpdateService.scheduleUpdate(service);
		service.stopSelf();
	}
}
