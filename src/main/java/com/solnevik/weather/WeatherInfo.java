package com.solnevik.weather;

/**
 * Stand-in until the weather issue (issue 5): one day's weather.
 */
public interface WeatherInfo {
	String getTemperature();

	String getRange();

	String getCondition();

	String getIconName();
}
