/*
 * Lazily creates one IWeatherService and caches it under SERVICE_KEY. clean drops it, so the next
 * getWeatherService call builds a fresh WeatherServiceImpl.
 */
package com.solnevik.calendar.tv.weather;

import java.util.concurrent.ConcurrentHashMap;

public class DALManager {

	public static final String SERVICE_KEY = "weather_service";

	private static ConcurrentHashMap<String, Object> serviceCache = new ConcurrentHashMap<String, Object>();

	public static synchronized void clean() {
		serviceCache.clear();
	}

	public static synchronized IWeatherService getWeatherService() {
		if (!serviceCache.containsKey(SERVICE_KEY)) {
			serviceCache.put(SERVICE_KEY, new WeatherServiceImpl());
		}
		return (IWeatherService) serviceCache.get(SERVICE_KEY);
	}
}
