package com.solnevik.weather;

import android.content.Context;

import java.util.Calendar;

/**
 * Stand-in until the weather issue (issue 5) joins it to the tv weather service: no weather yet.
 */
public class LocalWeatherProvider implements WeatherProvider {

	public LocalWeatherProvider(Context context) {
	}

	@Override
	public WeatherInfo getWeather(Calendar date) {
		return null;
	}
}
