package com.solnevik.weather;

import java.util.Calendar;

/**
 * Stand-in until the weather issue (issue 5): the weather of a date for WeatherFragment.
 */
public interface WeatherProvider {
	WeatherInfo getWeather(Calendar date);
}
