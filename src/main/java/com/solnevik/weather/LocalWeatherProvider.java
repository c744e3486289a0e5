package com.solnevik.weather;

import android.content.Context;

import com.solnevik.calendar.tv.weather.DALManager;
import com.solnevik.calendar.tv.weather.WeatherData;
import com.solnevik.calendar.tv.weather.WeatherData.WeatherDetail.FcdBean;
import com.solnevik.core.date.DateHelper;

import java.util.Calendar;

/**
 * The home city's forecast, as the weather service (DALManager.getWeatherService()) last gave it
 * to update(); getWeather picks the entry of the day asked for.
 */
public class LocalWeatherProvider implements WeatherProvider {

	private static WeatherData weather = null;

	private final Context context;

	public LocalWeatherProvider(Context context) {
		this.context = context;
	}

	/**
	 * Fetches the home city's weather (blocking); false when the service has none.
	 */
	boolean update() {
		WeatherData data = DALManager.getWeatherService().getWeather("");
		if (data != null && data.mWeatherDetail != null) {
			weather = data;
		}
		return data != null && data.mWeatherDetail != null;
	}

	@Override
	public WeatherInfo getWeather(Calendar day) {
		WeatherData data = weather;
		if (data == null || data.mWeatherDetail.fcd == null) {
			return null;
		}
		String date = DateHelper.formate(day, "yyyy-MM-dd");
		for (FcdBean fcd : data.mWeatherDetail.fcd) {
			if (date.equals(fcd.d)) {
				FcdBean curr = data.mWeatherDetail.curr;
				// Today shows the current temperature, another day its high.
				int temperature = curr != null && date.equals(curr.d) ? curr.ct : fcd.th;
				String icon = context.getResources().getResourceEntryName(
						fcd.getIconResid(context.getResources(), true));
				return new WeatherInfo(temperature + "°", fcd.tl + "°/" + fcd.th + "°",
						fcd.getWeatherDesc(), icon);
			}
		}
		return null;
	}
}
