package com.solnevik.weather;

import java.util.Calendar;

/**
 * Gives the weather of a day, or null when there is none for it.
 */
public interface WeatherProvider {

	WeatherInfo getWeather(Calendar day);
}
