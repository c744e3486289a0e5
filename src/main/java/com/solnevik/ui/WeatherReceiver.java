package com.solnevik.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "com.solnevik.weather.update": WeatherFragment shows the weather again.
 */
class WeatherReceiver extends BroadcastReceiver {

	private final WeatherFragment fragment;

	WeatherReceiver(WeatherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.refreshWeather();
	}
}
