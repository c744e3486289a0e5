package com.solnevik.weather;

/**
 * One day's weather as the day panel shows it; the icon is a drawable name.
 */
public class WeatherInfo {

	private final String temperature;
	private final String range;
	private final String condition;
	private final String iconName;

	public WeatherInfo(String temperature, String range, String condition, String iconName) {
		this.temperature = temperature;
		this.range = range;
		this.condition = condition;
		this.iconName = iconName;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getRange() {
		return range;
	}

	public String getCondition() {
		return condition;
	}

	public String getIconName() {
		return iconName;
	}
}
